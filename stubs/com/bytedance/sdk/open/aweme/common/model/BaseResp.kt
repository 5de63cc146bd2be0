package com.bytedance.sdk.open.aweme.common.model

/** Stand-in for the Douyin open SDK (a share service that is not served here): requests and responses. */
open class BaseReq

abstract class BaseResp {
    @JvmField
    var errorCode: Int = 0

    abstract val type: Int
}
