/*
 * Receives the result of a share started through the Douyin open SDK and passes it to the rest of
 * the app over EventBus. onCreate creates an API object and hands it the launching intent, with
 * this activity as handler, so the SDK calls back into onErrorIntent, onReq or onResp. Only onResp
 * acts on the result and closes the activity.
 */
package com.cysarex.nzgo.douyinapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.aweme.share.Share

import org.greenrobot.eventbus.EventBus
import event.MessageEvent

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi

class DouYinEntryActivity : Activity(), IApiEventHandler {

    var douYinOpenApi: DouYinOpenApi? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        douYinOpenApi = DouYinOpenApiFactory.create(this)
        douYinOpenApi?.handleIntent(intent, this)
    }

    override fun onErrorIntent(intent: Intent?) {
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show()
    }

    override fun onReq(req: BaseReq?) {
        LogUtils.i("onReq: ${req.toString()}")
    }

    override fun onResp(resp: BaseResp) {

        // Only responses whose type is 4 are cast to Share.Response; any other type is ignored and
        // the activity is not finished.
        if (resp.type == 4) {
            val shareResp: Share.Response = resp as Share.Response    //resp 内包含返回的信息内容（resp.errorCode 等）
            val code = shareResp.errorCode
            val message = shareResp.errorMsg
            // An error code of 0 posts MessageEvent(1) carrying the code itself, so its data is 0;
            // any other code posts MessageEvent(2) carrying the error message instead.
            if (code == 0) {
                println("发送成功")
                EventBus.getDefault().post(MessageEvent(1).apply {
                    data = code
                })
            } else {
                EventBus.getDefault().post(MessageEvent(2).apply {
                    data = message
                })
            }
            finish()
        }
    }
}
