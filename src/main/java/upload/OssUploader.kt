/*
 * Uploads a local file to the OSS bucket named in the companion's settings and reports back
 * through UploadCallback. Each call builds a new client from ENDPOINT and the key pair and stores
 * the file under its bare file name. On success it posts the object's public URL, and on failure
 * the exception's message. Both answers are posted to the main looper.
 */
package upload

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import java.io.File

/**
 * Puts a file as an object into the configured OSS bucket; the callback runs on the main thread with the object's
 * URL or the error.
 */
class OssUploader {

    interface UploadCallback {
        fun onSuccess(url: String)

        fun onError(error: String)
    }

    companion object {
        /**
         * Read on every upload call, so changes take effect on the next upload, as OssUploadTest
         * does with ENDPOINT and BUCKET.
         */
        var ENDPOINT = "YOUR_OSS_ENDPOINT"
        var BUCKET = "YOUR_OSS_BUCKET"
        var ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID"
        var ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET"
    }

    fun upload(context: Context, path: String, callback: UploadCallback) {
        val main = Handler(Looper.getMainLooper())
        val bucket = BUCKET
        // Only the file name is kept, so /a/photo.jpg and /b/photo.jpg both get the key photo.jpg.
        val key = File(path).name
        val oss = OSSClient(context, ENDPOINT, OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET))
        oss.asyncPutObject(PutObjectRequest(bucket, key, path), object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                val url = oss.presignPublicObjectURL(bucket, key)
                main.post { callback.onSuccess(url) }
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // The client-side message is preferred; the fixed text is used only when neither
                // exception is present.
                val error = (clientException ?: serviceException)?.message ?: "upload failed"
                main.post { callback.onError(error) }
            }
        })
    }
}
