/*
 * Starts a Kuaishou login in code mode and forwards the outcome to a KwaiLoginCallback. login
 * first makes sure KwaiAuthAPI is initialised, then loginAction builds the request and sends it
 * with a listener that maps each SDK outcome to onSuccess or onError.
 */
package com.telnevel.lib_douyin

import android.app.Activity
import android.util.Log

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.kwai.auth.ILoginListener
import com.kwai.auth.KwaiAuthAPI
import com.kwai.auth.common.InternalResponse
import com.kwai.auth.login.kwailogin.KwaiAuthRequest

import callback.KwaiLoginCallback

class KSShareUtils {
    companion object {
        private fun loginAction(activity: Activity, keyWord: String, callback: KwaiLoginCallback) {
            // Only the response code is forwarded on success; a cancel reports a fixed message,
            // and a failure reports errMsg, with state and errCode only logged.
            val listener: ILoginListener = object : ILoginListener {
                override fun onSuccess(response: InternalResponse) {
                    val code = response.code
                    callback.onSuccess(code)
                }

                override fun onCancel() {
                    Log.i("auth", "auth is cancel")
                    callback.onError("auth is cancel")
                }

                override fun onFailed(state: String, errCode: Int, errMsg: String) {
                    LogUtils.i("errCode=${errCode},state=${state}")
                    callback.onError(errMsg)
                }
            }

            // The login type is 1 when either of the two listed packages is installed and 2
            // otherwise.
            val isInstallApp = AppUtils.isAppInstalled(
                "com.smile.gifmaker") || AppUtils.isAppInstalled(
                "com.kuaishou.nebula")

            LogUtils.i("isInstallApp=" + isInstallApp)
            val request: KwaiAuthRequest = KwaiAuthRequest.Builder()
                    .setState(keyWord)
                    .setAuthMode("code")
                    .setLoginType(if (isInstallApp) 1 else 2)
                    .setPlatformArray(arrayOf("kwai_app", "nebula_app")).build()

            val api = KwaiAuthAPI.getInstance()
            api.sendRequest(activity, request, listener)
        }

        fun login(
            activity: Activity,
            keyWord: String,
            callback: KwaiLoginCallback,
        ) {
            // A finishing activity returns here without calling the callback at all.
            if (activity.isFinishing) {
                return
            }
            // A throwing getInstance is treated as the SDK not yet being set up, so init runs with
            // the application context before the login continues.
            try {
                KwaiAuthAPI.getInstance()
            } catch (e: Exception) {
                LogUtils.i("快手初始化")
                KwaiAuthAPI.init(activity.application)
            }
            loginAction(activity, keyWord, callback)
        }
    }
}
