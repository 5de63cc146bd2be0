/*
 * Drives MainActivity's method channel the way Dart would and checks each answer. Robolectric
 * shadows fake the package manager, connectivity, system properties and lifecycle. Replies are
 * read from the list collected by send, where a lone null is a successful reply with no value. The
 * last tests check which lifecycle changes reach Dart as move_to_back_callback, and that
 * recreating the activity does not grow the application's lifecycle-callback list.
 */
package com.cysarex.nzgo

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkInfo
import io.flutter.plugin.common.BinaryMessenger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * The proxy properties are process-wide, so they are cleared after each test; otherwise later
     * check_proxy calls would see them.
     */
    @After
    fun clearProxy() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    @Test
    fun md5RepliesLowerCaseHex() {
        // The expected value is the known MD5 of abc in lower-case hex.
        assertEquals(listOf("900150983cd24fb0d6963f7d28e17f72"), activity.send("md5_method", mapOf("key" to "abc")))
    }

    @Test
    fun backMovesTheTaskToBack() {
        assertEquals(listOf(null), activity.send("back_method"))
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun anUnknownMethodIsAnsweredNotImplemented() {
        // The single reply must be the messenger's NOT_IMPLEMENTED value rather than an error.
        assertEquals(listOf(BinaryMessenger.NOT_IMPLEMENTED), activity.send("no_such_method"))
    }

    @Test
    fun getSignRepliesTheSigningCertificateAsHex() {
        // Bytes 0x30, 0x0a and -1 (0xff) become the text 300aff, two lower-case hex chars per
        // byte.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).signatures =
            arrayOf(Signature(byteArrayOf(0x30, 0x0a, -1)))
        assertEquals(listOf("300aff"), activity.send("get_sign"))
    }

    @Test
    fun checkProxyRepliesOneOnlyBehindAProxy() {
        // Expects 0 with no proxy properties set and 1 once http.proxyHost and http.proxyPort are
        // set.
        assertEquals(listOf(0), activity.send("check_proxy"))
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", "8888")
        assertEquals(listOf(1), activity.send("check_proxy"))
    }

    @Test
    fun checkVpnRepliesOneWhileAVpnIsConnected() {
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // Registers a connected network of TYPE_VPN with the shadow connectivity manager.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED))
        assertEquals(listOf(1), activity.send("check_vpn"))
    }

    @Test
    fun changeAppThemeSwapsTheLauncherEntriesBothWays() {
        val pm = activity.packageManager
        val main = ComponentName(activity, "com.cysarex.nzgo.MainActivity")
        val festival = ComponentName(activity, "com.cysarex.nzgo.festivalActviity")
        // Switching to festival enables that launcher entry and disables the main one; switching
        // back with .MainActivity reverses both settings.
        assertEquals(listOf(null), activity.send("change_app_theme", mapOf("logoName" to "festival")))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(festival))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main))
        activity.send("change_app_theme", mapOf("logoName" to ".MainActivity"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(festival))
    }

    @Test
    fun openWechatStartsWechatsLauncher() {
        assertEquals(listOf(null), activity.send("open_wechat"))
        val started = shadowOf(activity).nextStartedActivity
        // Expects an explicit launcher intent aimed at WeChat's LauncherUI.
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), started.component)
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER))
    }

    @Test
    fun stoppingTheOnlyActivityTellsDartItWentToTheBackground() {
        val invoked = ArrayList<String>()
        activity.flutterEngine!!.dartExecutor.dartListener = { channel, method, _ -> invoked.add("$channel/$method") }
        // Pausing and then stopping the sole activity must send exactly one call,
        // move_to_back_callback on the com.cysarex.nzgo channel.
        controller.pause().stop()
        assertEquals(listOf("com.cysarex.nzgo/move_to_back_callback"), invoked)
    }

    @Test
    fun openingTheMediaSelectorIsNoMoveToTheBackground() {
        val invoked = ArrayList<String>()
        activity.flutterEngine!!.dartExecutor.dartListener = { _, method, _ -> invoked.add(method) }
        // The selector is started between pause and stop, as it is when the picker takes over the
        // screen. In that case no call at all may reach Dart.
        activity.send("select_media_method", mapOf("data" to emptyMap<String, String>()))
        controller.pause()
        Robolectric.buildActivity(SelectMediaActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup()
        controller.stop()
        assertEquals(emptyList<String>(), invoked)
    }

    @Test
    fun aRecreatedActivityLeavesNoLifecycleCallbackBehind() {
        // Reads the application's private callback list by reflection, to count the registered
        // callbacks.
        val field = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks").apply { isAccessible = true }
        val callbacks = field.get(activity.application) as List<*>
        val registered = callbacks.size
        // The count must stay the same after recreate, so the old instance's registration has to
        // be gone once the new one is added.
        controller.recreate()
        assertEquals(registered, callbacks.size)
    }
}
