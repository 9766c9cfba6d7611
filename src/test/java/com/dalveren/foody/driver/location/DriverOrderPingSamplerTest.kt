package com.dalveren.foody.driver.location

import android.app.Application
import app.delivery.MixDeliveriesItem
import app.location.check.LocationReportListener
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Order pings as LocationReporter's sampler counts them: each uploaded batch adds its fixes not seen in the previous
 * batch; an order's count runs from its start (DeliveriesHelper.addOnGoingOrder) to its end (a deliveries list
 * without it), and an order ending with no recorded start is reported as an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DriverOrderPingSamplerTest {

    private class Recorder : LocationReportListener {
        val counts = mutableMapOf<String, Long>()
        val errors = mutableListOf<String>()

        override fun reportError(orderId: String) {
            errors += orderId
        }

        override fun reportPingCount(orderId: String, pingCount: Long, startTime: Long, endTime: Long) {
            counts[orderId] = pingCount
        }
    }

    @Test
    fun anEndedOrderReportsTheNewFixesUploadedWhileItRan() {
        val recorder = Recorder()
        val sampler = DriverOrderPingSampler(recorder)
        sampler.onNewLocationReported(listOf(LocationInfo(cTime = 1)))
        DeliveriesHelper.addOnGoingOrder("97102", -6.2, 106.8, -6.21, 106.81)
        // 1 was in the previous batch: only 2, 3 and 4 count
        sampler.onNewLocationReported(listOf(LocationInfo(cTime = 1), LocationInfo(cTime = 2)))
        sampler.onNewLocationReported(listOf(LocationInfo(cTime = 3), LocationInfo(cTime = 4)))
        sampler.onNewLocationReported(listOf(LocationInfo(cTime = 3), LocationInfo(cTime = 4)))

        DeliveriesHelper.setOnGoingOrders(listOf(MixDeliveriesItem(orderId = "97103")))
        assertEquals(mapOf("97102" to 3L), recorder.counts)

        DeliveriesHelper.setOnGoingOrders(emptyList())
        assertEquals(listOf("97103"), recorder.errors)
    }
}
