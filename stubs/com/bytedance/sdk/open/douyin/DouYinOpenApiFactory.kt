package com.bytedance.sdk.open.douyin

import android.app.Activity

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi

/** Stand-in for the Douyin open SDK's factory (a share service that is not served here). */
object DouYinOpenApiFactory {
    fun create(activity: Activity): DouYinOpenApi = DouYinOpenApi()
}
