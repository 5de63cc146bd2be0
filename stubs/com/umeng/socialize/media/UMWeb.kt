package com.umeng.socialize.media

import android.content.Context

/** Stand-in for the Umeng share SDK's media: a web page or an image to share. */
open class BaseMediaObject

class UMWeb(val url: String) : BaseMediaObject()

class UMImage(val context: Context, val bytes: ByteArray) : BaseMediaObject()
