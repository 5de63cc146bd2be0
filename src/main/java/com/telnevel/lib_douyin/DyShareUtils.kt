/*
 * Builds Douyin share requests from a DyShareInfo, sends them through the open SDK, and listens
 * for the SDK's stay-in-app broadcast. share checks the activity, then getShareRequest applies
 * title and POI settings, turns each existing file path into a URI readable by three packages, and
 * picks an image, video or mixed media object by mediaType. A null request at any step means
 * nothing is sent and no listener is told. init registers the client key config with
 * DouYinOpenApiFactory, whose create is called for each request.
 */
package com.telnevel.lib_douyin

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.UriUtils
import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.MixObject
import com.bytedance.sdk.open.aweme.base.ShareParam
import com.bytedance.sdk.open.aweme.base.TitleObject
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share

import java.io.File

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi

class DyShareUtils {

    interface ShareListener {
        fun onSuccess()

        fun onFail(e: Throwable)
    }

    companion object {
        /**
         * These are the mediaType values getShareRequest matches; VIDEO_AND_IMAGE is not matched
         * explicitly and reaches the else branch like any unknown value.
         */
        private const val SHARE_TYPE_VIDEO: Int = 1
        private const val SHARE_TYPE_IMAGE: Int = 2
        private const val SHARE_TYPE_VIDEO_AND_IMAGE: Int = 3
        private val CLIENT_KEY = "YOUR_DOUYIN_CLIENT_KEY"
        fun init() {
            DouYinOpenApiFactory.init(
                DouYinOpenConfig(
                    CLIENT_KEY
                )
            )
        }

        /**
         * Returns null when no file survived getShareUriList or the chosen setter returns false.
         * Example: mediaType 2 with two existing files gives an image request with two URIs, while
         * mediaType 3, 0 or 7 all take the mixed branch, which returns null unless the SDK's e()
         * check passes.
         */
        private fun getShareRequest(activity: Activity, info: DyShareInfo): Share.Request? {
            val request = Share.Request()
            initShareSetting(request, info)
            request.i = info.shareId
            val uriList = getShareUriList(activity, info)
            if (uriList.size > 0) {
                val shareType = info.mediaType
                when (shareType) {
                    SHARE_TYPE_IMAGE -> {
                        return if (setShareImageRequest(request, uriList)) {
                            request
                        } else {
                            null
                        }
                    }

                    SHARE_TYPE_VIDEO -> {
                        return if (setShareVideoRequest(request, uriList)) {
                            request
                        } else {
                            null
                        }
                    }

                    else -> {
                        if (setShareVideoAndImageRequest(request, uriList, activity)) {
                            return request
                        }
                    }
                }
            } else {
                println("uriList is null")
            }
            return null
        }

        /**
         * A missing path is skipped with a toast instead of failing the whole list, so three paths
         * with one missing give two URIs; a null data list gives an empty list, which
         * getShareRequest treats as nothing to share.
         */
        private fun getShareUriList(activity: Activity, info: DyShareInfo): ArrayList<String> {
            val uriList: ArrayList<String> = ArrayList()
            info.data?.map {
                val file = File(it)
                if (file.exists()) {
                    val uri: Uri = UriUtils.file2Uri(file)
                    // Read access to each URI is granted to every one of the three hard-coded
                    // packages before its string form is stored, because the receiving app reads
                    // the files through these URIs.
                    activity.grantUriPermission(
                        "com.ss.android.ugc.aweme",
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    activity.grantUriPermission(
                        "com.ss.android.ugc.aweme.lite",
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    activity.grantUriPermission(
                        "com.ss.android.ugc.live",
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    uriList.add(uri.toString())
                } else {
                    Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show()
                }
            }
            return uriList
        }

        //通用配置
        private fun initShareSetting(request: Share.Request?, info: DyShareInfo) {
            // The param is attached to j first and filled afterwards, so the TitleObject and poiId
            // still end up on the request. Null titles become empty strings, and poiId is set only
            // when poi is non-null.
            request?.k = true
            val param = ShareParam()
            request?.j = param
            //set TitleObject
            val titleObject = TitleObject()
            param.titleObject = titleObject
            titleObject.shortTitle = info.shortTitle ?: ""

            titleObject.title = info.title ?: ""
            info.poi?.let { param.poiId = it }

        }

        private fun setShareImageRequest(request: Share.Request?, uriList: ArrayList<String>): Boolean {
            val imageObject = ImageObject()
            imageObject.mImagePaths = uriList
            val content = MediaContent()
            content.mMediaObject = imageObject
            request?.d = content
            return true
        }

        /**
         * Unlike the image and video setters, this one can fail: it creates a fresh API object and
         * builds a MixObject only when that object's e() returns true; otherwise the request gets
         * no media and false is returned.
         */
        private fun setShareVideoAndImageRequest(request: Share.Request, uriList: ArrayList<String>, activity: Activity): Boolean {
            val douYinOpenApi: DouYinOpenApi = DouYinOpenApiFactory.create(activity)
            val isSupport = douYinOpenApi.e()
            if (isSupport) {
                val mixObject = MixObject()
                mixObject.mMediaPaths = uriList
                val mediaContent = MediaContent()
                mediaContent.mMediaObject = mixObject
                request.d = mediaContent
                return true
            }
            return false
        }

        private fun setShareVideoRequest(request: Share.Request?, uriList: ArrayList<String>): Boolean {
            val videoObject = VideoObject()
            videoObject.mVideoPaths = uriList
            val mediaContent = MediaContent()
            mediaContent.mMediaObject = videoObject
            request?.d = mediaContent
            return true
        }

        /**
         * Calls onSuccess once for each broadcast carrying the stay-in action, and ignores null
         * intents and other actions. The receiver is registered as exported, so broadcasts from
         * other apps reach it, and it is returned for the caller to unregister.
         */
        fun registerDyReceiver(context: Context, shareListener: ShareListener): BroadcastReceiver {
            val receiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null) {
                        if (intent.action == "com.aweme.opensdk.action.stay.in.dy") {
                            val action = "action=" + intent.dataString
                            println(action)
                            shareListener.onSuccess()
                        }
                    }
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.aweme.opensdk.action.stay.in.dy")
            ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
            return receiver
        }


        fun share(
            activity: Activity?,
            dyShareInfo: DyShareInfo,
        ) {

            println("dyShareInfo=${dyShareInfo.poi},title=${dyShareInfo.data}")

            // A null or finishing activity ends the call before any URI grants or toasts happen.
            if (activity == null || activity.isFinishing) {
                println("context is null")
                return
            }

            val request = getShareRequest(activity, dyShareInfo)
            request?.let {
                val douYinOpenApi = DouYinOpenApiFactory.create(activity)
                // Field b is set to true only when d() returns true; f then sends the request in
                // either case.
                if (douYinOpenApi.d()) {
                    request.b = true
                }
                douYinOpenApi.f(request)
            }
        }

    }
}
