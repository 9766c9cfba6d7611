package com.dalveren.foody.driver.global.init.tasks.logger

import android.os.Looper
import app.logging2.LogManager
import app.logging3.LogBroadcaster
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.service.PushSourceType
import com.google.gson.JsonObject
import java.time.LocalDate
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import push.message.PushMessageWithSource
import start.AppRunner
import start.Device
import stubs.backend.ReportEndpoints

/**
 * The app's logger as the start wires it (LoggerInitTask: LoganService, AppLogBroadcastReceiver): a
 * log-collect push (channel 3) asks for today's log, which is uploaded to the upload url the app's
 * broadcast set.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppLogCollectTest {

    @Test
    fun aLogCollectPushUploadsTheDaysLogFile() {
        val device = Device.boot()
        try {
            ReportEndpoints.RECEIVED.clear()
            LogManager.logWarning("Checkout") { "order 77 picked up" }
            LogBroadcaster.sendUploadUrl(device.backend.baseUrl())
            val today = LocalDate.now().toString()
            val body = JsonObject().apply {
                addProperty("start_date", today)
                addProperty("end_date", today)
            }
            val push = PushMessageWithSource(PushSourceType.FoodyOnline, "9", PushDataSection(channel = 3, body = body, seq_id = "9"))
            PushProcessor.onPushMessages(listOf(push), false)

            val deadline = System.currentTimeMillis() + 20_000
            while (ReportEndpoints.bodies("api/log/upload.json").isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            val upload = ReportEndpoints.bodies("api/log/upload.json").single()
            assertTrue(upload, upload.startsWith("fileDate=$today") && upload.contains("[Checkout] order 77 picked up"))
        } finally {
            device.backend.stop()
        }
    }
}
