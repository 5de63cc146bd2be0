package utils

import android.os.Handler
import android.os.Looper

import com.blankj.utilcode.util.Utils

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Downloads files into the app's files folder on a background thread, one download routine for every caller.
 */
object ChannelDownloader {
    private const val DOWNLOAD_METHOD = "file_download"
    private const val APK_DOWNLOAD_METHOD = "apk_download"
    private const val CANCEL_METHOD = "cancel_download"
    private const val PROGRESS_METHOD = "download_progress"

    private val executor = Executors.newCachedThreadPool()
    /** The connection of each running download, by its tag; cancel takes it out. */
    private val running = ConcurrentHashMap<String, HttpURLConnection>()

    fun getDownloadMethod(): String {
        return DOWNLOAD_METHOD
    }

    fun getApkDownloadMethod(): String {
        return APK_DOWNLOAD_METHOD
    }

    fun getCancelMethod(): String {
        return CANCEL_METHOD
    }

    /**
     * Sends the progress (percent) to the Dart side on the channel named [method] and replies with the saved
     * file's path, or null when the download fails or is cancelled.
     */
    fun startDownload(url: String, messenger: BinaryMessenger, result: MethodChannel.Result, method: String, tag: String) {
        val channel = MethodChannel(messenger, method)
        download(url, tag, { percent ->
            channel.invokeMethod(PROGRESS_METHOD, mapOf("tag" to tag, "progress" to percent))
        }) { path -> result.success(path) }
    }

    /** Stops the running download started under [tag]. */
    fun cancel(tag: String) {
        running.remove(tag)?.disconnect()
    }

    /** Downloads [url] on a background thread; [onProgress] and [onDone] (path, or null) run on the main thread. */
    fun download(url: String, tag: String, onProgress: (Int) -> Unit, onDone: (String?) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            val path = try {
                fetch(URL(url), tag) { percent -> main.post { onProgress(percent) } }
            } catch (e: IOException) {
                null
            }
            main.post { onDone(path) }
        }
    }

    private fun fetch(source: URL, tag: String, onProgress: (Int) -> Unit): String? {
        val file = File(Utils.getApp().filesDir, source.path.substringAfterLast('/').ifEmpty { "download" })
        val connection = source.openConnection() as HttpURLConnection
        running[tag] = connection
        var complete = false
        try {
            val total = connection.contentLengthLong
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var last = -1
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        val percent = if (total > 0) (done * 100 / total).toInt() else -1
                        if (percent > last) {
                            last = percent
                            onProgress(percent)
                        }
                    }
                }
            }
            // A cancelled download was taken out of running already.
            complete = running.remove(tag, connection)
        } finally {
            running.remove(tag, connection)
            if (!complete) file.delete()
        }
        return if (complete) file.absolutePath else null
    }
}
