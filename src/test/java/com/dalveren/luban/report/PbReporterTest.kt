package com.dalveren.luban.report

import android.app.Application
import app.event2.ReportPayload
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.luban.common.model.common.DataOuterClass
import com.dalveren.luban.report.reporter_pb.PbReporter
import com.dalveren.shopeetracker.ShopeeTracker
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.ReportEndpoints

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PbReporterTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        backend = Backend.start()
        PatronusEndpoints.baseUrl = backend.baseUrl()
        ReportEndpoints.APMS_PAYLOADS.clear()
        ShopeeTracker.initialize(
            ShopeeTracker.Builder(app)
                .setApmsTrackingUrl(PatronusEndpoints.eventReceiverUrl())
                .setEnabled(true)
        )
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private val payload = object : ReportPayload {
        override fun taskName() = "LCP"
        override val isPbData = true
        override suspend fun mapToPbData(): DataOuterClass.Data =
            DataOuterClass.Data.newBuilder()
                .setMetric(DataOuterClass.Metric.newBuilder().setDimension0("HomePage").build())
                .build()
    }

    @Test
    fun aReportGoesThroughTheTrackerToTheApmServer() {
        PbReporter.reportImmediately(payload, toggle = true)

        val deadline = System.currentTimeMillis() + 10_000
        while (ReportEndpoints.APMS_PAYLOADS.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("HomePage") })
    }

    @Test
    fun aReportWithItsToggleOffIsDropped() {
        PbReporter.reportImmediately(payload, toggle = false)

        Thread.sleep(500)
        assertTrue(ReportEndpoints.APMS_PAYLOADS.isEmpty())
    }
}
