package com.dalveren.luban.module.custom

import android.app.Application
import android.os.Looper
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import apm.config.ApmToggles
import com.dalveren.luban.ApmReceiver
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.manager.TaskManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.ReportEndpoints

@RunWith(AppRunner::class)
@Config(application = Application::class)
class CustomEventReportTest {

    @get:Rule
    val receiver = ApmReceiver()

    @Test
    fun aCustomEventSentThroughTheSdkReachesTheApmServer() {
        val app = RuntimeEnvironment.getApplication()
        val custom = MonitorConfig.CustomEventMonitor().apply { sampleRate = 100 }
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startMonitors(
            app, { CcmsDataClass(customEventMonitor = custom) }, { ApmToggles(customMonitorOn = true) },
            false, false, false, true
        )
        receiver.waitFor { TaskManager.runningTasks.containsKey("CUSTOM") }

        LuBanSDK.customEvent().newEvent(9123)!!.addDimension("checkout-basket").addValue(3.0).send()

        val reported = { ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("checkout-basket") } }
        receiver.waitFor(reported)
        assertTrue(reported())
    }
}
