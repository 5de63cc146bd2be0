package com.cysarex.common

import android.app.Application

import com.blankj.utilcode.util.l_2

/**
 * Application subclass; onCreate hands this instance to l_2.b before any activity starts.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        l_2.b(this);

    }

    companion object {
        private val instance: App = App()
    }
}
