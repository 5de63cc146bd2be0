/*
 * Opens WeChat's customer-service chat for a corp id and url, using the WeChat app id held by
 * ShareManager.
 */
package com.telnevel.lib_share.control

import android.app.Activity

import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXServiceChatUtils {
    /** Opens WeChat's customer-service chat when the installed WeChat supports it. */
    fun openServiceChat(activity: Activity, corpId: String?, url: String?) {
        val api = WXAPIFactory.createWXAPI(activity, ShareManager.WX_APP_ID)
        // If the installed WeChat is too old for this API, no request is sent and the caller is
        // not told.
        if (api.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = corpId
            req.url = url
            api.sendReq(req)
        }
    }
}
