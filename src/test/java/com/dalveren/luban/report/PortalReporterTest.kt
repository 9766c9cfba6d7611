package com.dalveren.luban.report

import android.app.Application
import app.event2.ReportPayload
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.report.reporter_http.PortalReporter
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
import stubs.backend.ReportEndpoints

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PortalReporterTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        backend = Backend.start()
        ReportPayload.portalUrl = backend.baseUrl() + "luban/api/v1/report"
        PatronusEndpoints.baseUrl = backend.baseUrl()
        ReportEndpoints.RECEIVED.clear()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun aJsonPayloadIsPostedToThePortalAndCountsAsDelivered() {
        val payload = object : ReportPayload {
            override fun taskName() = "TEST"
            override val isHTTPData = true
            override suspend fun mapToJsonData() = """{"events":[{"eventType":"java_crash"}]}"""
        }

        val status = runBlocking { PortalReporter.report(payload, 100) }

        assertEquals(DeliveryStatus.DELIVERED, status)
        assertEquals(listOf("""{"events":[{"eventType":"java_crash"}]}"""), ReportEndpoints.bodies("luban/api/v1/report"))
    }
}
