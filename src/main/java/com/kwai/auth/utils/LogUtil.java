package com.kwai.auth.utils;

import android.util.Log;

/**
 * Log helper of this package, on android.util.Log.
 */
class LogUtil {

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
