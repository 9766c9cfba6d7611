package com.dalveren.luban.module.memory

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Debug
import android.os.Looper
import android.widget.TextView
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import apm.config.ApmToggles
import com.dalveren.luban.ApmReceiver
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.manager.TaskManager
import org.junit.Assert.assertTrue
import org.junit.Rule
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

    @get:Rule
    val receiver = ApmReceiver()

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
        receiver.waitFor { TaskManager.runningTasks.containsKey("MEMORY") }

        val reported = { ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("Memory") } }
        receiver.waitFor(reported)
        assertTrue(ReportEndpoints.APMS_PAYLOADS.map { String(it, Charsets.UTF_8) }.toString(), reported())
    }
}
