/*
 * Checks the select_media_method flow from the channel call through SelectMediaActivity and back.
 * select plays each hop by hand. It sends the call and builds SelectMediaActivity from the intent
 * MainActivity started. It then answers the system picker and feeds the selector's result code and
 * intent back to MainActivity, returning the reply list. Picked content is served by the shadow
 * content resolver.
 */
package com.cysarex.nzgo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SelectMediaTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Sends select_media_method with [options], then answers the system picker with [resultCode] and [picked]. */
    private fun select(options: Map<String, String>, resultCode: Int, picked: Uri?): MutableList<Any?> {
        val replies = activity.send("select_media_method", mapOf("data" to options))
        // MainActivity must have started the selector for a result; that intent carries the
        // options.
        val started = shadowOf(activity).nextStartedActivityForResult
        val select = Robolectric.buildActivity(SelectMediaActivity::class.java, started.intent).setup().get()
        val pick = shadowOf(select).nextStartedActivityForResult.intent
        shadowOf(select).receiveResult(pick, resultCode, picked?.let { Intent().setData(it) })
        // The selector must finish after any picker answer, whether a pick or a cancel.
        assertTrue(select.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        return replies
    }

    @Test
    fun theCallStartsTheSelectorWithItsOptions() {
        activity.send("select_media_method", mapOf("data" to mapOf(SelectMediaActivity.FLAG_VIDEO to "1")))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SelectMediaActivity.REQUEST_CODE, started.requestCode)
        assertEquals(1, started.intent.getIntExtra(SelectMediaActivity.FLAG_VIDEO, -1))
        // Only FLAG_VIDEO was sent; the test expects MAX_SIZE to arrive as 1 and MAX_COUNT as 0
        // for the options not given.
        assertEquals(1, started.intent.getIntExtra(SelectMediaActivity.MAX_SIZE, -1))
        assertEquals(0, started.intent.getIntExtra(SelectMediaActivity.MAX_COUNT, -1))
        val select = Robolectric.buildActivity(SelectMediaActivity::class.java, started.intent).setup().get()
        val pick = shadowOf(select).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("video/*", pick.type)
    }

    @Test
    fun aPickedItemIsCopiedAndItsPathReplied() {
        val uri = Uri.parse("content://media/external/images/media/7")
        val bytes = ByteArray(5000) { (it * 7).toByte() }
        // openInputStream returns this registered stream for the uri, so the copy's bytes can be
        // compared with it.
        shadowOf(activity.contentResolver).registerInputStream(uri, bytes.inputStream())
        val out = File(activity.filesDir, "picked").path
        val replies = select(mapOf(SelectMediaActivity.OUTPUT_DIR to out), Activity.RESULT_OK, uri)
        assertEquals(1, replies.size)
        val copy = File(replies[0] as String)
        // The copy lands directly in OUTPUT_DIR, named from the time and the uri's last segment.
        assertEquals(out, copy.parent)
        assertArrayEquals(bytes, copy.readBytes())
    }

    @Test
    fun aCancelledPickRepliesNull() {
        // A cancelled picker gives RESULT_CANCELED and a single null reply.
        assertEquals(listOf(null), select(emptyMap(), Activity.RESULT_CANCELED, null))
    }

    @Test
    fun thePickAnswersTheMediaCallEvenAfterAnotherCall() {
        val replies = activity.send("select_media_method", mapOf("data" to emptyMap<String, String>()))
        val started = shadowOf(activity).nextStartedActivityForResult
        // A second call made while the picker is open must not take the media reply. The result,
        // built here without a selector, still answers the first call, and md5 gets its own single
        // reply.
        val md5 = activity.send("md5_method", mapOf("key" to "abc"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra(SelectMediaActivity.RESULT_CODE, "/sdcard/picked.jpg"))
        assertEquals(listOf("/sdcard/picked.jpg"), replies)
        assertEquals(1, md5.size)
    }
}
