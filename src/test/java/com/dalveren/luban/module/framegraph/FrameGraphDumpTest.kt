package com.dalveren.luban.module.framegraph

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.util.Printer
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import app.event2.ReportPayload
import app.receiver.PatronusEndpoints
import app.spear.SpearServiceRegistry
import apm.config.ApmToggles
import com.dalveren.luban.ApmReceiver
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.framegraph.business.FrameGraphModule
import com.dalveren.luban.module.manager.TaskManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import start.AppRunner
import stubs.backend.ReportEndpoints

/**
 * The frame graph module that the SDK registers by class name: its task starts FastStack's sampling (whose
 * native library can't load here: init result -3), and a block the block monitor reports asks it for a dump,
 * whose sampling stages reach the APM server.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class FrameGraphDumpTest {

    @get:Rule
    val receiver = ApmReceiver()

    private fun apmText() = ReportEndpoints.APMS_PAYLOADS.joinToString("\n") { String(it, Charsets.UTF_8) }

    @Test
    fun aReportedBlockAsksTheFrameGraphForItsDump() {
        val app = RuntimeEnvironment.getApplication()
        ReportPayload.portalUrl = PatronusEndpoints.baseUrl + "luban/api/v1/report"
        val ccms = CcmsDataClass(
            blockMonitor = MonitorConfig.BlockMonitor().apply { sampleRate = 100; uiLagStackThreshold = 200; uiLagThreshold = 500 },
            customEventMonitor = MonitorConfig.CustomEventMonitor().apply { sampleRate = 100 },
            fastProfileMonitor = MonitorConfig.FastProfileMonitor(sampleRate = 1000, blockSampleRate = 1000, interval = 10, maxStackCount = 200),
        )
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startMonitors(
            app, { ccms }, { ApmToggles(blockOn = true, customMonitorOn = true, frameGraph = true) },
            false, false, false, true
        )
        val module = SpearServiceRegistry.get<FrameGraphModuleApi>()
        assertTrue(module is FrameGraphModule)
        receiver.waitFor { module!!.initResult() != -6 && TaskManager.runningTasks.containsKey("CUSTOM") }
        assertEquals(-3, module!!.initResult())

        // the block monitor watches the main looper's log; a message held past the lag threshold is a block
        var logging: Printer? = null
        receiver.waitFor { ReflectionHelpers.getField<Printer?>(Looper.getMainLooper(), "mLogging").also { logging = it } != null }
        logging!!.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0")
        repeat(10) { SystemClock.sleep(100); Thread.sleep(100) }
        logging!!.println("<<<<< Finished to Handler (android.os.Handler) {1} null")

        receiver.waitFor { apmText().contains("dump_sampling_post_dump") }
        assertTrue(apmText(), apmText().contains("frame_graph") && apmText().contains("dump_sampling_pre_dump"))
        assertTrue(apmText().contains("dump_sampling_post_dump"))
    }
}
