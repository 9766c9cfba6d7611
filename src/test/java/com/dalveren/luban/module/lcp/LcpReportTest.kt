package com.dalveren.luban.module.lcp

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import apm.config.ApmToggles
import com.dalveren.luban.ApmReceiver
import com.dalveren.luban.LuBanActivity
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.manager.TaskManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.ReportEndpoints

@RunWith(AppRunner::class)
@Config(application = Application::class)
class LcpReportTest {

    class EarningsActivity : LuBanActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(TextView(this).apply { text = "Earnings this week 1.250.000" })
        }
    }

    @get:Rule
    val receiver = ApmReceiver()

    @Test
    fun aPageLeftReportsItsLargestContentfulPaint() {
        val app = RuntimeEnvironment.getApplication()
        val lcp = MonitorConfig.LcpMonitor().apply { sampleRate = 100 }
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startMonitors(
            app, { CcmsDataClass(lcpMonitor = lcp) }, { ApmToggles(lcpOn = true) }, false, false, false, true
        )
        receiver.waitFor { TaskManager.runningTasks.containsKey("LCP") }

        val page = Robolectric.buildActivity(EarningsActivity::class.java).setup()
        page.pause().stop()

        val reported = { ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("EarningsActivity") } }
        receiver.waitFor(reported)
        assertTrue(ReportEndpoints.APMS_PAYLOADS.map { String(it, Charsets.UTF_8) }.toString(), reported())
    }
}
