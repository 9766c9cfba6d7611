package com.dalveren.luban.module.aptlog

import apm.config.ApmSwitches
import app.logging2.LogManager
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.api.aptlog.LogTaskSource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import stubs.backend.LogTaskEndpoints
import stubs.backend.ReportEndpoints

/** The apt log module as the started app's SDK deploys it (by class name) behind LuBanSDK.aptLog(). */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AptLogModuleTest {

    @Test
    fun aPolledServerTaskUploadsTheAppLogOfItsDayAndIsClosed() {
        val device = Device.boot()
        try {
            val api = LuBanSDK.aptLog().api()
            assertTrue(api.javaClass.name, api is AptLogModule)
            ApmSwitches.setAptLogUpload(true)
            LogManager.logWarning("Checkout") { "payment sheet timed out" }
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            LogTaskEndpoints.add(41, "tok-41", null, "{\"start_date\":\"$today\",\"end_date\":\"$today\"}")

            api.handleLogTask(LogTaskSource.POLLING, 100, null)

            val upload = "api/v1/log_task/upload"
            val deadline = System.currentTimeMillis() + 10_000
            while (ReportEndpoints.bodies(upload).isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
            }
            val body = ReportEndpoints.bodies(upload).single()
            assertTrue(body, body.contains("\"task_id\":41") && body.contains("payment sheet timed out"))
            assertTrue(LogTaskEndpoints.TASKS.isEmpty())
        } finally {
            device.backend.stop()
        }
    }
}
