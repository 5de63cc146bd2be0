package w0

import android.app.Activity

import x0.a_2

/** Stand-in for the Douyin open SDK's factory (a share service that is not served here). */
object d_2 {
    fun a(activity: Activity): a_2 = a_2()
}
