package com.bytedance.sdk.open.aweme.common.handler

import android.content.Intent

import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp

/** Stand-in for the Douyin open SDK (a share service that is not served here): who hears what an intent carries. */
interface IApiEventHandler {
    fun onReq(req: BaseReq?)

    fun onResp(resp: BaseResp)

    fun onErrorIntent(intent: Intent?)
}
