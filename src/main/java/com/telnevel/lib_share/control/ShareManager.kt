/*
 * Sets up the share SDK and runs a platform sign-in through it. init hands the app key and the
 * WeChat id and secret from the mutable fields to the SDK, so those fields must be set before init
 * runs. build returns a Builder whose setters chain, and start asks the SDK for the chosen
 * platform's user info, then relays the answer to the LoginCallback.
 */
package com.telnevel.lib_share.control

import android.app.Activity

import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/** Configures the share SDK and signs in through it. */
object ShareManager {
    /**
     * Read only when init runs; WX_APP_ID is also read by WXServiceChatUtils on each of its calls.
     */
    var UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    var WX_APP_ID = "YOUR_WECHAT_APP_ID"
    var WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET"

    fun init(activity: Activity) {
        UMShareAPI.init(activity.applicationContext, UMENG_APP_KEY)
        PlatformConfig.setWeixin(WX_APP_ID, WX_APP_SECRET)
    }

    fun build(activity: Activity): Builder {
        return Builder(activity)
    }

    class Builder(private val activity: Activity) {
        private var platform = SHARE_MEDIA.WEIXIN
        private var loginEnable = false
        private var loginCallback: LoginCallback? = null

        fun setPlatform(platform: SHARE_MEDIA): Builder = apply { this.platform = platform }

        fun setLoginEnable(loginEnable: Boolean): Builder = apply { this.loginEnable = loginEnable }

        fun setLoginCallback(loginCallback: LoginCallback): Builder = apply { this.loginCallback = loginCallback }

        /** With login enabled, asks the share SDK for the platform's user info and hands the answer to the callback. */
        fun start() {
            // loginEnable defaults to false, so start does nothing unless setLoginEnable(true) was
            // called.
            if (!loginEnable) return
            UMShareAPI.get(activity).getPlatformInfo(activity, platform, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String?, String?>?) {
                    // With no callback set, every outcome is dropped.
                    loginCallback?.onSucceed(platform, action, data)
                }

                override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                    loginCallback?.onError(platform, action, t)
                }

                override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                    loginCallback?.onCancel(platform, action)
                }
            })
        }
    }
}
