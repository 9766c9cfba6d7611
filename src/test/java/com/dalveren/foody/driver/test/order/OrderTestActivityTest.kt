package com.dalveren.foody.driver.test.order

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.services.SpearServiceLoader
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.push.service.IPushMessageService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import appstate.AppContextHolder
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import push.message.PushMessageWithSource
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The debug order screen lists the mock order pushes it ships (assets/order); tapping one pushes it
 * through the app's push service as a new order: its times and ids are made fresh from now. (The app's
 * own push filter, which PushInitTask installs, keeps pushes from a logged-out driver away.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrderTestActivityTest {

    @Test
    fun tappingAMockOrderPushesItAsANewOrder() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val received = CopyOnWriteArrayList<PushMessageWithSource>()
        val listener = object : IPushMessageService.PushMessageListener {
            override fun onPushMessages(pushDetails: List<PushMessageWithSource>, isSync: Boolean) {
                received.addAll(pushDetails)
            }
        }
        val push = SpearServiceLoader.getService(IPushMessageService::class.java)!!
        push.addPushMessageListener(listener)
        val activity = Robolectric.buildActivity(OrderTestActivity::class.java).setup().get()
        val list = activity.findViewById<ViewGroup>(R.id.upper)

        waitFor { button(list, "food_assign") != null }
        button(list, "food_assign")!!.performClick()
        waitFor { received.isNotEmpty() }
        push.removePushMessageListener(listener)

        val data = received[0].data!!
        assertEquals(1, data.channel)
        val now = data.create_time!!.toLong()
        assertTrue(now > 1_700_000_000L)
        assertEquals("${now + 1}", data.seq_id)
        assertEquals("${now + 30}", data.body!!.get("take_end_time").asString)
        assertEquals("${now + 2}", data.body!!.getAsJsonObject("delivery_summary").get("delivery_order_id").asString)
    }

    private fun button(list: ViewGroup, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it is Button && it.text == text }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(if (condition()) true else null)
    }
}
