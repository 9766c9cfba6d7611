package com.dalveren.luban.module.pageloading

import android.app.Activity
import android.app.Application
import android.os.Bundle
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
import start.AppRunner
import stubs.backend.Backend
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
        waitFor { TaskManager.runningTasks.containsKey("PAGE_LOADING") }

        Robolectric.buildActivity(CheckoutActivity::class.java).setup()

        val reported = { ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("CheckoutActivity") } }
        waitFor(reported)
        assertTrue(reported())
    }
}
