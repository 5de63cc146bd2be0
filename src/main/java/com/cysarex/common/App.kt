package com.cysarex.common

import android.app.Application

import com.blankj.utilcode.util.Utils

/**
 * Application subclass; onCreate hands this instance to utilcode's Utils.init before any activity starts.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this);

    }

    companion object {
        private val instance: App = App()
    }
}
