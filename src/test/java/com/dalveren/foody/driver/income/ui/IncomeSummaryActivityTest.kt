package com.dalveren.foody.driver.income.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.startup.tasks.NetworkInitTask
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.income.ui.chart.ChartBox
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.tencent.mmkv.MMKV
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * The income page's day detail (its stub inflated once the days arrive: the selected day's income, orders and other
 * fees) and the week tab, whose tap shows the week detail with the chart instead.
 */
@RunWith(AppRunner::class) // own sandbox: the network service keeps the client it first builds
@Config(application = Application::class)
class IncomeSummaryActivityTest {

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
        OrdersEndpoints.INSTANCE.incomes.clear()
        backend.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun theDayDetailShowsTheSelectedDayAndTheWeekTabItsChart() {
        val driver = backend.state.addDriver("0812345", "secret")
        LoginRepository.updateClientId("client-test")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        LoginScope.restart() // as the login flow does
        OrdersEndpoints.INSTANCE.incomes[LocalDate.now().toString()] = mapOf("total_income" to "1100000000",
            "shipping_income" to "800000000", "late_night_income" to "300000000", "completed_order_num" to 2)

        val page = Robolectric.buildActivity(IncomeSummaryActivity::class.java).setup().get()
        waitFor { page.findViewById<TextView>(R.id.tv_day_income)?.text == "Income Rp11.000" }
        assertEquals("2 orders completed", page.findViewById<TextView>(R.id.tv_day_orders).text)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_other_fee).visibility)
        assertEquals("Rp3.000", page.findViewById<TextView>(R.id.tv_other_fee).text)
        assertNull(page.findViewById<View>(R.id.chartBox))

        page.findViewById<View>(R.id.income_tab_week).performClick()
        waitFor { page.findViewById<ChartBox>(R.id.chartBox)?.visibility == View.VISIBLE }
        assertEquals(View.GONE, (page.findViewById<View>(R.id.tv_day_income).parent as View).visibility)
    }
}
