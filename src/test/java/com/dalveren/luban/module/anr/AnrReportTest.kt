package com.dalveren.luban.module.anr

import android.app.Application
import android.os.Looper
import app.event2.ReportPayload
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.foody.driver.luban.LubanApmsManager
import com.dalveren.luban.module.anr.business.AnrCommon
import com.dalveren.luban.module.manager.TaskManager
import com.tencent.mmkv.MMKV
import monitor.anr.NativeStackDumper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ReportEndpoints
import java.io.File

/**
 * The ANR monitor started by the monitoring SDK at the app's start: when its native watcher (which cannot
 * load here) signals an ANR, the task builds the report and the portal receives it.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class AnrReportTest {

    private lateinit var backend: Backend
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.setContext(app)
        MMKV.initialize(app)
        backend = Backend.start()
        ReportPayload.portalUrl = backend.baseUrl() + "luban/api/v1/report"
        PatronusEndpoints.baseUrl = backend.baseUrl()
        ReportEndpoints.RECEIVED.clear()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return condition()
    }

    @Test
    fun anAnrSignalledByTheNativeWatcherReachesThePortal() {
        LubanApmsManager.attachBaseContext(app.baseContext, app)
        LubanApmsManager.onApplicationCreate(app)
        assertTrue(TaskManager.runningTasks.keys.toString(),
            waitFor { TaskManager.runningTasks["ANR"] is NativeStackDumper })

        // what the native watcher hands over: its log and the SIGQUIT trace it wrote
        val dir = File(app.cacheDir, "anr_native").apply { mkdirs() }
        val log = File(dir, "native.log").apply { writeText("anr native log") }
        val sig = File(dir, "sig.log").apply { writeText("----- pid 1 at 2026-01-01 -----\n") }
        AnrCommon.onAnrDetected()
        assertTrue(AnrCommon.onAnrDumpTrace(mutableListOf(), log.path, sig.path, true))

        assertTrue(ReportEndpoints.RECEIVED.toString(),
            waitFor { ReportEndpoints.bodies("luban/api/v1/report").any { it.contains("did not respond") } })
    }
}
