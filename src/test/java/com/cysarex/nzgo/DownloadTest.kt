/*
 * Exercises MainActivity's download channel methods against a local HTTP server on a free loopback
 * port. The server answers /missing.bin with 404 and /slow.bin with a slow trickle. Every other
 * path gets the same 20000-byte body, so tests can check saved bytes, failure, cancellation and
 * the APK install flow. Calls sent to Dart are captured through the engine's dartExecutor.
 * idleUntil pumps the main looper while background downloads post back.
 */
package com.cysarex.nzgo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import utils.ChannelDownloader
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and server.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val application: Application = RuntimeEnvironment.getApplication()
    /**
     * Bytes cycle through 0..250, so a chunk written at the wrong offset fails the comparison.
     */
    private val content = ByteArray(20000) { (it % 251).toByte() }
    /**
     * Port 0 lets the system pick a free port; base reads the chosen port back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // A thread pool lets a slow.bin response keep running while other requests are answered.
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            exchange.responseBody.use { out ->
                when (exchange.requestURI.path) {
                    "/missing.bin" -> exchange.sendResponseHeaders(404, -1)
                    "/slow.bin" -> {
                        // Sends a little, then trickles until the client goes away (at most 10 s).
                        exchange.sendResponseHeaders(200, 1_000_000)
                        // The header promises 1000000 bytes, but at most 200 × 1000 = 200000 are
                        // written, so the client never gets a complete body. Once the client
                        // disconnects, a write or flush throws IOException and the handler ends.
                        try {
                            repeat(200) {
                                out.write(ByteArray(1000))
                                out.flush()
                                Thread.sleep(50)
                            }
                        } catch (e: IOException) {
                        }
                    }
                    else -> {
                        exchange.sendResponseHeaders(200, content.size.toLong())
                        out.write(content)
                    }
                }
            }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @Before
    fun forgetFileProviderRoots() {
        // FileProvider keeps each authority's roots for the process; each test has another files folder.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @After
    fun stop() {
        server.stop(0)
    }

    @Test
    fun downloadAndVideoDownloadReplyTheSavedPathAndSendProgress() {
        // Runs the same checks for the generic method and for video_download. The saved name is
        // the URL's last segment, e.g. $base/video_download.mp4 is saved as video_download.mp4.
        for (method in listOf(ChannelDownloader.getDownloadMethod(), "video_download")) {
            val progress = ArrayList<Any?>()
            // Keeps the progress value of each call sent to Dart on the channel named after the
            // method; 20000 of 20000 bytes makes the last one 100.
            activity.flutterEngine!!.dartExecutor.dartListener = { channel, _, arguments ->
                if (channel == method) progress.add((arguments as Map<*, *>)["progress"])
            }
            val replies = activity.send(method, mapOf("url" to "$base/$method.mp4", "tag" to "t"))
            // The reply comes only after the background download posts back to the main looper.
            idleUntil { replies.isNotEmpty() }
            val saved = File(replies.single() as String)
            assertEquals("$method.mp4", saved.name)
            assertArrayEquals(content, saved.readBytes())
            assertEquals(100, progress.last())
        }
    }

    @Test
    fun aFailedDownloadRepliesNull() {
        // The 404 makes the download fail, so the single reply is null.
        val replies = activity.send(ChannelDownloader.getDownloadMethod(), mapOf("url" to "$base/missing.bin", "tag" to "t"))
        idleUntil { replies.isNotEmpty() }
        assertEquals(listOf(null), replies)
    }

    @Test
    fun cancelStopsTheRunningDownloadOfThatUrl() {
        var progressed = false
        activity.flutterEngine!!.dartExecutor.dartListener = { _, _, _ -> progressed = true }
        val url = "$base/slow.bin"
        val replies = activity.send(ChannelDownloader.getDownloadMethod(), mapOf("url" to url, "tag" to "t"))
        // Waiting for the first progress call ensures the download is under way before the cancel
        // is sent.
        idleUntil { progressed }
        // Cancels with the url as the tag, although the start call passed "t"; the test expects
        // this to stop the download and get a null reply.
        assertEquals(listOf(null), activity.send(ChannelDownloader.getCancelMethod(), mapOf("tag" to url)))
        // Five seconds is under the server's ten-second trickle, so a reply here shows the
        // download stopped early.
        idleUntil(5) { replies.isNotEmpty() }
        assertEquals(listOf(null), replies)
        // A download that did not complete must leave no partial file behind.
        assertFalse(File(activity.filesDir, "slow.bin").exists())
    }

    private fun assertInstallStarted(apk: String) {
        var install: Intent? = null
        // Polls the application's started-activity queue until an intent appears, keeping that
        // intent in install.
        idleUntil { shadowOf(application).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The data uri must end with the APK's file name, e.g. new.apk.
        assertEquals(apk, install!!.data!!.lastPathSegment)
    }

    @Test
    fun apkDownloadInstallsWhenInstallsAreAllowed() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // The apk call replies null right away; the install intent follows once the background
        // download finishes.
        assertEquals(listOf(null), activity.send(ChannelDownloader.getApkDownloadMethod(), mapOf("url" to "$base/new.apk")))
        assertInstallStarted("new.apk")
    }

    @Test
    fun apkDownloadAsksForTheSettingThenInstallsOnceGranted() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        activity.send(ChannelDownloader.getApkDownloadMethod(), mapOf("url" to "$base/next.apk"))
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertNotNull(asked)
        // Request 210 for this package's unknown-sources screen is what InstallUtils.downloadApk
        // starts when installs are not allowed.
        assertEquals(210, asked.requestCode)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.action)
        assertEquals("package:com.cysarex.nzgo", asked.intent.dataString)
        // Allows installs first, then returns the settings result; the test expects the activity
        // to start the install on that result.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        assertInstallStarted("next.apk")
    }
}
