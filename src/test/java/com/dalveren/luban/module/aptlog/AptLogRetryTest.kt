package com.dalveren.luban.module.aptlog

import android.app.Application
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.api.aptlog.LogTaskStatus
import com.dalveren.luban.init.LuBanInit
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import luban.logtask.LogTask
import luban.logtask.LogUploadCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ReportEndpoints

/** A log task upload that does not reach the server is kept, and the SDK's next start's retry sends it. */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class AptLogRetryTest {

    @Test
    fun anUploadThatDoesNotReachTheServerIsRetried() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startCrashMonitor(app, false, false)
        val backend = Backend.start()
        try {
            val api = LuBanSDK.aptLog().api()
            val log = File(app.cacheDir, "host.log").apply { writeText("E/Map: tile load failed") }
            val results = ArrayBlockingQueue<LogTaskStatus>(1)
            PatronusEndpoints.baseUrl = "http://127.0.0.1:1/" // nothing listens there

            api.uploadLogsWithFilePath(listOf(log), LogTask(taskId = 7L), object : LogUploadCallback {
                override fun onResult(task: LogTask, status: LogTaskStatus) {
                    results.add(status)
                }
            })
            assertEquals(LogTaskStatus.FAILED, results.poll(10, TimeUnit.SECONDS))

            PatronusEndpoints.baseUrl = backend.baseUrl()
            api.retryFailedLogTask()
            val upload = "api/v1/log_task/upload"
            val deadline = System.currentTimeMillis() + 10_000
            while (ReportEndpoints.bodies(upload).isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
            }
            val body = ReportEndpoints.bodies(upload).single()
            assertTrue(body, body.contains("\"task_id\":7") && body.contains("E/Map: tile load failed"))
        } finally {
            backend.stop()
        }
    }
}
