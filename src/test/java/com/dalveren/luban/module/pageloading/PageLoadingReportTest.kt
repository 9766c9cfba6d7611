package com.dalveren.luban.module.pageloading

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import app.albedor.PageUtils2
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import apm.config.ApmToggles
import com.dalveren.luban.ApmReceiver
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.manager.TaskManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.ReportEndpoints

@RunWith(AppRunner::class)
@Config(application = Application::class)
class PageLoadingReportTest {

    class CheckoutActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(TextView(this).apply { text = "Order 4711 total 52.000" })
        }
    }

    @get:Rule
    val receiver = ApmReceiver()

    @Test
    fun aPageOpenedIsTimedAndItsLoadingReported() {
        val app = RuntimeEnvironment.getApplication()
        val page = MonitorConfig.PageMonitor().apply {
            sampleRate = 100
            screenshotSampleRate = 100
            detectionTryCount = 2
            detectionTimeInterval = 200
        }
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startMonitors(
            app, { CcmsDataClass(pageMonitor = page) }, { ApmToggles(pageLoadingMonitorOn = true) },
            false, false, false, true
        )
        receiver.waitFor { TaskManager.runningTasks.containsKey("PAGE_LOADING") }

        Robolectric.buildActivity(CheckoutActivity::class.java).setup()

        val reported = { ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("CheckoutActivity") } }
        receiver.waitFor(reported)
        assertTrue(reported())

        // After A, B and A again resume, the top activity is A, not the previous B.
        val a = Robolectric.buildActivity(CheckoutActivity::class.java).get()
        val b = Robolectric.buildActivity(CheckoutActivity::class.java).get()
        val lifecycle = PageUtils2.PageLifecycleListener()
        lifecycle.onActivityResumed(a)
        lifecycle.onActivityResumed(b)
        lifecycle.onActivityResumed(a)
        assertEquals(a.hashCode(), PageUtils2.getTopActivityHash())
    }
}
