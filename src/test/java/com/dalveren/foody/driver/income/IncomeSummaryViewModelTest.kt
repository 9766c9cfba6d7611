package com.dalveren.foody.driver.income

import android.app.Application
import android.os.Looper
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import app.startup.tasks.NetworkInitTask
import start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.OrdersEndpoints

/**
 * The income summary page's data against the backend stand-in: the last 28 days' incomes, the days
 * between two income days filled in empty, today selected.
 */
@RunWith(AppRunner::class) // own sandbox: the network service keeps the client it first builds
@Config(application = Application::class)
class IncomeSummaryViewModelTest {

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

    private fun day(offset: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, offset)
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
    }

    @Test
    fun theDaysAreFetchedFilledAndTodayIsSelected() {
        val driver = backend.state.addDriver("0812345", "secret")
        LoginRepository.updateClientId("client-test")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        LoginScope.restart() // as the login flow does
        OrdersEndpoints.INSTANCE.incomes[day(-40)] = mapOf("total_income" to "70", "completed_order_num" to 1)
        OrdersEndpoints.INSTANCE.incomes[day(-3)] = mapOf("total_income" to "50", "completed_order_num" to 2)
        OrdersEndpoints.INSTANCE.incomes[day(0)] = mapOf("total_income" to "120", "completed_order_num" to 4)
        val vm = IncomeSummaryViewModel()

        vm.fetchStatDates()
        waitFor { vm.dayList.value != null }

        assertEquals(listOf(day(-3), day(-2), day(-1), day(0)), vm.dayList.value!!.map { it.date })
        assertEquals(day(0), vm.selectedDay.value!!.date)
        assertEquals(4, vm.selectedDay.value!!.completedOrderNum)
    }
}
