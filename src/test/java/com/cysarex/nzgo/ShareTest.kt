/*
 * Drives MainActivity's channel methods through send, whose result is the list of replies the call
 * got, and checks that each share call still answers once when sign-in and sharing fail.
 */
package com.cysarex.nzgo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The share SDK here answers as a device without WeChat does. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * JUnit makes a new instance per test method, so each test gets a fresh activity; setup()
     * takes it through create to resume.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun wxAuthorizationRepliesEmptyWhenTheShareSdkFails() {
        // um_init is sent before wx_authorization, as the Dart side would, and answers once with
        // null.
        assertEquals(listOf(null), activity.send("um_init"))
        // getPlatformInfo reports onError, yet exactly one reply is expected: an empty string, not
        // silence.
        assertEquals(listOf(""), activity.send("wx_authorization"))
    }

    @Test
    fun wxShareRepliesAlsoWhenTheShareInfoDoesNotParse() {
        // "{shareType:" is cut short, so parsing fails; the call must still answer exactly once,
        // with null.
        val replies = activity.send("wx_share", mapOf("data" to mapOf("shareInfo" to "{shareType:", "platform" to 0)))
        assertEquals(listOf(null), replies)
        // A well-formed shareInfo on platform 1 is sent without an assertion, so the test only
        // checks that nothing throws.
        activity.send("wx_share", mapOf("data" to mapOf("shareInfo" to "{\"shareType\":3,\"url\":\"https://example.com\"}", "platform" to 1)))
    }

    @Test
    fun wxServiceChatWithoutWechatStartsNothing() {
        assertEquals(listOf(null), activity.send("wx_service_chat", mapOf("corpId" to "ww1", "url" to "https://work.weixin.qq.com/kfid/x")))
        // Without WeChat, no intent may be started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
