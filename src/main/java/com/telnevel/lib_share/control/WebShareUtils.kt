/*
 * Builds either a web-page or an image payload and shares it to WeChat chat or moments through the
 * share SDK, only logging the result.
 */
package com.telnevel.lib_share.control

import android.app.Activity
import android.util.Base64

import com.blankj.utilcode.util.LogUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/** Shares a web page, or an image given as base64, to WeChat through the share SDK. */
class WebShareUtils(private val activity: Activity) {

    /** [platform]: 0 WeChat chat, 1 WeChat moments. */
    fun share(data: String? = null, url: String? = null, platform: Int) {
        // A url takes precedence over data when both are given; with neither, share returns before
        // anything is sent.
        val media = when {
            url != null -> UMWeb(url)
            // Input that is not valid base64 makes decode throw IllegalArgumentException out of
            // share.
            data != null -> UMImage(activity, Base64.decode(data, Base64.DEFAULT))
            else -> return
        }
        // Any value other than 1, such as 0 or 5, goes to WeChat chat.
        val target = if (platform == 1) SHARE_MEDIA.WEIXIN_CIRCLE else SHARE_MEDIA.WEIXIN
        ShareAction(activity).setPlatform(target).withMedia(media).setCallback(object : UMShareListener {
            override fun onResult(platform: SHARE_MEDIA) {
                LogUtils.i("share done: $platform")
            }

            override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
                LogUtils.i("share failed: $platform ${t?.message}")
            }

            override fun onCancel(platform: SHARE_MEDIA) {
                LogUtils.i("share cancelled: $platform")
            }
        }).share()
    }
}
