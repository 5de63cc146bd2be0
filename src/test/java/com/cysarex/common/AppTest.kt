/*
 * Checks that launching MainActivity under Robolectric leaves utilcode's Utils holding an instance
 * of the app's App class.
 */
package com.cysarex.common

import com.blankj.utilcode.util.Utils
import com.cysarex.nzgo.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startingTheAppInitialisesUtilcodeWithTheApp() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(Utils.getApp() is App)
    }
}
