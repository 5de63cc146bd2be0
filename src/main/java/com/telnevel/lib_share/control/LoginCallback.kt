/*
 * Carries the outcome of a platform sign-in from ShareManager.Builder.start: the user-info map, an
 * error, or a cancellation.
 */
package com.telnevel.lib_share.control

import com.umeng.socialize.bean.SHARE_MEDIA

interface LoginCallback {
    fun onSucceed(share_media: SHARE_MEDIA?, i: Int, map: Map<String?, String?>?)

    fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?)

    fun onCancel(share_media: SHARE_MEDIA?, i: Int)
}
