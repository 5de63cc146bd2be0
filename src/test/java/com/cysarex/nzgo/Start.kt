package com.cysarex.nzgo

import android.content.Intent
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import oss.LocalOssServer
import upload.OssUploader
import java.io.File

/**
 * The app's start under Robolectric, its host here (left out of the normal test run by its name): launches the app
 * (App, then the manifest's launcher activity), sends each channel call of the file named by -Dcalls=FILE as the
 * Dart side does, and prints each reply and each method that native code invokes on the Dart side. A line is a
 * method name, then optionally its arguments as JSON. The OSS upload goes to a LocalOssServer that it starts.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private fun toValue(json: Any?): Any? = when (json) {
        is JSONObject -> json.keys().asSequence().associateWith { toValue(json.get(it)) }
        JSONObject.NULL -> null
        else -> json
    }

    @Test
    fun run() {
        val oss = LocalOssServer(0)
        OssUploader.ENDPOINT = oss.endpoint
        OssUploader.BUCKET = "nzgo"
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(MainActivity::class.java)
        val activity = Robolectric.buildActivity(activityClass, Intent(launch)).setup().get()
        activity.flutterEngine!!.dartExecutor.dartListener = { channel, method, arguments ->
            println("native -> dart: $channel $method $arguments")
        }
        val wait = System.getProperty("wait", "5").toInt()
        for (line in File(System.getProperty("calls")).readLines().map { it.trim() }.filter { it.isNotEmpty() }) {
            val method = line.substringBefore(' ')
            val json = line.substringAfter(' ', "").trim()
            val arguments = if (json.isEmpty()) null else toValue(JSONTokener(json).nextValue())
            println("dart -> native: $method $arguments")
            val replies = activity.send(method, arguments)
            idleUntil(wait) { replies.isNotEmpty() }
            println(if (replies.isEmpty()) "  (no reply)" else "  reply: " + replies.joinToString())
        }
        oss.stop()
    }
}
