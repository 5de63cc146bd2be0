package com.cysarex.nzgo

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Sends [method] with [arguments] to MainActivity's channel as the Dart side does; the list collects its replies. */
fun MainActivity.send(method: String, arguments: Any? = null): MutableList<Any?> {
    val replies = ArrayList<Any?>()
    check(flutterEngine!!.dartExecutor.send(packageName, method, arguments) { replies.add(it) })
    return replies
}

/** Runs the main looper until [done], waiting a bounded time for background work to post back. */
fun idleUntil(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
}
