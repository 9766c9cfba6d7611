package com.dalveren.luban.module.memory

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Debug
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import app.receiver.PatronusEndpoints
import apm.config.ApmToggles
import appstate.AppContextHolder
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.manager.TaskManager
import com.dalveren.shopeetracker.ShopeeTracker
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDebug
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ReportEndpoints

@RunWith(AppRunner::class)
@Config(application = Application::class, shadows = [MemoryReportTest.ProcessMemory::class])
class MemoryReportTest {

    /** The JVM has no /proc PSS for Debug.getMemoryInfo: this device reports 48 MB in use. */
    @Implements(Debug::class)
    class ProcessMemory : ShadowDebug() {
        companion object {
            @JvmStatic
            @Implementation
            fun getMemoryInfo(info: Debug.MemoryInfo) {
                info.dalvikPss = 20_000
                info.nativePss = 18_000
                info.otherPss = 10_000
            }
        }
    }

    class StockActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(TextView(this).apply { text = "Stock 12 items" })
        }
    }

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2b7c1d9e3a4b60")
        backend = Backend.start()
        PatronusEndpoints.baseUrl = backend.baseUrl()
        ReportEndpoints.APMS_PAYLOADS.clear()
        ShopeeTracker.initialize(
            ShopeeTracker.Builder(app).setApmsTrackingUrl(PatronusEndpoints.eventReceiverUrl()).setEnabled(true)
        )
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun theMemoryOfAPageWindowIsReported() {
        val app = RuntimeEnvironment.getApplication()
        val memory = MonitorConfig.MemoryUsageMonitor().apply {
            sampleRate = 100
            startRecordDelay = 0
            sampleInterval = 100
            reportInterval = 300
        }
        // As the app starts the SDK: crash capture at attach, the staged monitors at create.
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startCrashMonitor(app, false, false)
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildActivity(StockActivity::class.java).setup()
        LuBanInit.startMonitors(
            app, { CcmsDataClass(memoryUsageMonitor = memory) }, { ApmToggles(memoryUsageMonitorOn = true) },
            false, false, false, true
        )
        waitFor { TaskManager.runningTasks.containsKey("MEMORY") }

        val reported = { ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("Memory") } }
        waitFor(reported)
        assertTrue(ReportEndpoints.APMS_PAYLOADS.map { String(it, Charsets.UTF_8) }.toString(), reported())
    }
}
