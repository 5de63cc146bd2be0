/*
 * Checks the ali_oss_upload channel method against a local OSS server, and against a port where
 * nothing listens.
 */
package com.cysarex.nzgo

import oss.LocalOssServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import upload.OssUploader
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class OssUploadTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * 3000 bytes of a repeating 0..255 pattern in the cache folder; the name photo.jpg becomes the
     * object key.
     */
    private val file = File(activity.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
    private var server: LocalOssServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    @Test
    fun uploadStoresTheFileAndRepliesItsUrl() {
        server = LocalOssServer(0)
        OssUploader.ENDPOINT = server!!.endpoint
        OssUploader.BUCKET = "test-bucket"
        val replies = activity.send("ali_oss_upload", file.path)
        idleUntil { replies.isNotEmpty() }
        assertArrayEquals(file.readBytes(), server!!.getObject("test-bucket", "photo.jpg"))
        // The reply is the endpoint, bucket and key joined by slashes, e.g.
        // endpoint/test-bucket/photo.jpg.
        assertEquals(listOf(server!!.endpoint + "/test-bucket/photo.jpg"), replies)
    }

    @Test
    fun uploadWithNoServerRepliesNull() {
        // Binds a socket and closes it again to get a port with no listener, so the upload cannot
        // connect.
        val port = ServerSocket(0).use { it.localPort }
        OssUploader.ENDPOINT = "http://127.0.0.1:$port"
        val replies = activity.send("ali_oss_upload", file.path)
        // Allows up to 60 seconds, well beyond the default ten, for the failure to come back.
        idleUntil(60) { replies.isNotEmpty() }
        assertEquals(listOf(null), replies)
    }
}
