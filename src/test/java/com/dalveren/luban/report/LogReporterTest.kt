package com.dalveren.luban.report

import android.app.Application
import app.event2.ReportPayload
import appstate.AppContextHolder
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.report.reporter_log.LogReporter
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.ReportEndpoints

/** A crash's log attachment is uploaded as a multipart form: its metadata and the file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogReporterTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        backend = Backend.start()
        ReportEndpoints.RECEIVED.clear()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun at(url: String) = object : ReportPayload {
        override fun taskName() = "LogReporter"
        override fun reportUrl() = url
        override val isHTTPData = true
    }

    @Test
    fun theAttachmentReachesTheLogcatReceiverWithItsEvent() {
        val log = File(RuntimeEnvironment.getApplication().cacheDir, "crash.log").apply { writeText("E/Checkout: boom") }
        val path = "logcat-receiver/api/v1/logcat/uploadDetail"

        val status = runBlocking {
            LogReporter("evt-42", log, "JAVA_CRASH", "2.1.0", "").report(at(backend.baseUrl() + path), 100)
        }

        assertEquals(DeliveryStatus.DELIVERED, status)
        val body = ReportEndpoints.bodies(path).single()
        assertTrue(body, body.contains("evt-42") && body.contains("JAVA_CRASH") && body.contains("2.1.0"))
        assertTrue(body, body.contains("E/Checkout: boom"))
    }

    @Test
    fun anAttachmentTheServerRefusesIsAFailureNotRetried() {
        val log = File(RuntimeEnvironment.getApplication().cacheDir, "crash.log").apply { writeText("x") }

        val status = runBlocking {
            LogReporter("evt-43", log, "JAVA_CRASH", "2.1.0", "").report(at(backend.baseUrl() + "no/such/receiver"), 100)
        }

        assertEquals(DeliveryStatus.FAILURE, status)
    }
}
