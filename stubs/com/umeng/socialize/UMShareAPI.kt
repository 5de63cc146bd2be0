package com.umeng.socialize

import android.app.Activity
import android.content.Context

import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject

/**
 * Stand-in for the Umeng share SDK (a sign-in and share service that is not served here). It answers as a device
 * without WeChat does: every sign-in and share ends in the error callback.
 */
class UMShareAPI private constructor() {

    companion object {
        const val ACTION_GET_INFO = 2
        private val instance = UMShareAPI()

        fun init(context: Context, appKey: String) {}

        fun get(context: Context): UMShareAPI = instance
    }

    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onError(platform, ACTION_GET_INFO, Throwable("$platform is not installed"))
    }
}

interface UMAuthListener {
    fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String?, String?>?)

    fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?)

    fun onCancel(platform: SHARE_MEDIA, action: Int)
}

interface UMShareListener {
    fun onResult(platform: SHARE_MEDIA)

    fun onError(platform: SHARE_MEDIA, t: Throwable?)

    fun onCancel(platform: SHARE_MEDIA)
}

object PlatformConfig {
    fun setWeixin(appId: String, appSecret: String) {}
}

class ShareAction(activity: Activity) {
    private var platform = SHARE_MEDIA.WEIXIN
    private var listener: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA): ShareAction = apply { this.platform = platform }

    fun withMedia(media: BaseMediaObject): ShareAction = this

    fun setCallback(listener: UMShareListener): ShareAction = apply { this.listener = listener }

    fun share() {
        listener?.onError(platform, Throwable("$platform is not installed"))
    }
}
