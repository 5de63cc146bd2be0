package com.bytedance.sdk.open.douyin.api

import android.content.Intent

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.share.Share

/** Stand-in for the Douyin open SDK's API (a share service that is not served here). */
class DouYinOpenApi {
    /** Hands the share response in the intent's extras to [handler], or tells it that the intent holds none. */
    fun handleIntent(intent: Intent?, handler: IApiEventHandler): Boolean {
        val response = Share.Response.fromBundle(intent?.extras)
        if (response == null) {
            handler.onErrorIntent(intent)
            return false
        }
        handler.onResp(response)
        return true
    }
}
