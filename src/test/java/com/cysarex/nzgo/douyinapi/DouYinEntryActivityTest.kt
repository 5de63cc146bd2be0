/*
 * Opens DouYinEntryActivity with hand-built intents and checks how a share response is reported,
 * through the EventBus MessageEvents it posts. DouYinOpenApi reads the response from the intent's
 * extras. A success posts type 1 with the error code, and a failure posts type 2 with the message.
 * An intent without the error-code extra posts nothing and shows a toast.
 */
package com.cysarex.nzgo.douyinapi

import android.content.Intent
import com.bytedance.sdk.open.aweme.share.Share
import event.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DouYinEntryActivityTest {
    private val events = ArrayList<MessageEvent>()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events.add(event)
    }

    /**
     * Registered before and unregistered after each test, so events holds only what the one opened
     * activity posted.
     */
    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    private fun open(intent: Intent): DouYinEntryActivity {
        // Points the intent at the activity while keeping the extras the test put on it.
        intent.setClass(RuntimeEnvironment.getApplication(), DouYinEntryActivity::class.java)
        return Robolectric.buildActivity(DouYinEntryActivity::class.java, intent).setup().get()
    }

    @Test
    fun aSuccessfulShareIsPostedAsTypeOneAndFinishes() {
        // Error code 0 with no message extra; fromBundle needs only EXTRA_ERROR_CODE to build a
        // response.
        val activity = open(Intent().putExtra(Share.Response.EXTRA_ERROR_CODE, 0))
        assertEquals(listOf(1 to 0), events.map { it.type to it.data })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedShareIsPostedAsTypeTwoWithItsMessage() {
        // A nonzero code is a failure, and the message extra becomes the event's data.
        open(Intent().putExtra(Share.Response.EXTRA_ERROR_CODE, -2).putExtra(Share.Response.EXTRA_MESSAGE, "cancelled"))
        assertEquals(listOf(2 to "cancelled"), events.map { it.type to it.data })
    }

    @Test
    fun anIntentWithoutAResponseShowsTheErrorToast() {
        // There is no EXTRA_ERROR_CODE, so fromBundle returns null and handleIntent calls
        // onErrorIntent.
        open(Intent())
        assertEquals("Intent出错", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<MessageEvent>(), events)
    }
}
