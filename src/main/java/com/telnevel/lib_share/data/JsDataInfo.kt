package com.telnevel.lib_share.data

/** What the web page asks to share: type 1 shares [data] (an image as base64), type 3 shares [url]. */
class JsDataInfo {
    var shareType: Int = 0
    var data: String? = null
    var url: String? = null
    /** 0 WeChat chat, 1 WeChat moments; set after parsing. */
    var platform: Int = 0
}
