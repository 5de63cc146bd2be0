package com.bytedance.sdk.open.aweme.share

import android.os.Bundle

import com.bytedance.sdk.open.aweme.common.model.BaseResp

/** Stand-in for the Douyin open SDK (a share service that is not served here): the share command's response. */
class Share {
    class Response : BaseResp() {
        /** The error message. */
        @JvmField
        var errorMsg: String? = null

        override val type: Int
            get() = TYPE

        companion object {
            const val TYPE = 4
            const val EXTRA_ERROR_CODE = "share_error_code"
            const val EXTRA_MESSAGE = "share_error_msg"

            /** The response that [extras] hold, or null when they hold none. */
            fun fromBundle(extras: Bundle?): Response? {
                if (extras == null || !extras.containsKey(EXTRA_ERROR_CODE)) return null
                return Response().apply {
                    errorCode = extras.getInt(EXTRA_ERROR_CODE)
                    errorMsg = extras.getString(EXTRA_MESSAGE)
                }
            }
        }
    }
}
