package com.dalveren.foody.driver.income.business

import android.app.Application
import app.init.named.HttpConfig
import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.OrdersEndpoints

/** The income summary screen's data: incomes by dates, fetched from the server through the app's network service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IncomeSummaryRepoTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start()
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        // what the start's network task and the debug url setting do
        SpearServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        GlobalConfig.urlMock = backend.baseUrl()
    }

    @After
    fun tearDown() {
        OrdersEndpoints.INSTANCE.incomes.clear()
        backend.stop()
    }

    @Test
    fun fetchesTheDaysOfTheRangeOnly() = runBlocking {
        OrdersEndpoints.INSTANCE.incomes["2026-11-30"] = mapOf("total_income" to "50", "completed_order_num" to 2)
        OrdersEndpoints.INSTANCE.incomes["2026-12-01"] = mapOf("total_income" to "120", "completed_order_num" to 4)
        OrdersEndpoints.INSTANCE.incomes["2026-12-06"] = mapOf("total_income" to "80.5", "tips_income" to "10")

        val data = IncomeSummaryRepo.fetchIncomeSummary("2026-12-01", "2026-12-07").getOrThrow().data!!

        assertEquals(listOf("2026-12-01", "2026-12-06"), data.dataInfo!!.map { it.date })
        assertEquals(4, data.dataInfo!![0].completedOrderNum)
        assertEquals("10", data.dataInfo!![1].tipsIncome)
    }
}
