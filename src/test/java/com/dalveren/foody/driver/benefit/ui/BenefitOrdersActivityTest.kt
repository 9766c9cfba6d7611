package com.dalveren.foody.driver.benefit.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.startup.tasks.NetworkInitTask
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.OrdersEndpoints

/**
 * The benefit orders page over the stand-in's orders of the signed-in driver: the status tabs, the first page of
 * completed orders, the next page when the list is scrolled to its end, and a category filter.
 */
@RunWith(AppRunner::class) // own sandbox: the network service keeps the client it first builds
@Config(application = Application::class)
class BenefitOrdersActivityTest {

    private val backend = Backend.start()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.urlMock = backend.baseUrl()
        NetworkInitTask.run() // the app's network service: its cookie jar sends the login cookie
    }

    @After
    fun tearDown() {
        OrdersEndpoints.INSTANCE.benefitOrders.clear()
        backend.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) // frames: the list's scroll
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun texts(view: RecyclerView) = (0 until view.childCount).map {
        ((view.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString()
    }

    @Test
    fun tabsFirstPageMoreOnScrollAndCategoryFilter() {
        val driver = backend.state.addDriver("0812345", "secret")
        LoginRepository.updateClientId("client-test")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        LoginScope.restart() // as the login flow does
        for (i in 1..12) {
            OrdersEndpoints.INSTANCE.benefitOrders += mapOf("order_id" to "B$i", "driver_id" to driver.id,
                "category_id" to if (i % 3 == 0) 10101 else 10102, "order_show_status" to "33", "total_amount" to i * 1000)
        }
        OrdersEndpoints.INSTANCE.benefitOrders += mapOf("order_id" to "X1", "driver_id" to driver.id + 1,
            "category_id" to 10101, "order_show_status" to "33", "total_amount" to 500)

        val page = Robolectric.buildActivity(BenefitOrdersActivity::class.java).setup().get()
        val binding = page.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(page)
                as app.binding.ActivityBenefitOrdersBinding
        val list = binding.rvOrderList
        waitFor { list.adapter!!.itemCount == 10 }
        assertEquals(listOf("To receive", "Completed", "Cancelled", "Refunded"), texts(binding.rvOrderStatusFilter))
        assertEquals(listOf("All", "Phone credit", "Data plan"), texts(binding.rvCategoryFilter))

        list.smoothScrollToPosition(9)
        waitFor { list.adapter!!.itemCount == 12 }

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700)) // the filters' tap throttle
        binding.rvCategoryFilter.getChildAt(2).performClick()
        waitFor { list.adapter!!.itemCount == 4 }
    }
}
