package com.umeng.socialize.bean

/** Stand-in for the Umeng share SDK (a sign-in and share service that is not served here): its platforms. */
enum class SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
