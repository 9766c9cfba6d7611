package com.dalveren.luban.module.custom

import android.app.Application
import android.os.Looper
import android.provider.Settings
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import app.receiver.PatronusEndpoints
import apm.config.ApmToggles
import appstate.AppContextHolder
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.manager.TaskManager
import com.dalveren.shopeetracker.ShopeeTracker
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

@RunWith(AppRunner::class)
@Config(application = Application::class)
class CustomEventReportTest {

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
    fun aCustomEventSentThroughTheSdkReachesTheApmServer() {
        val app = RuntimeEnvironment.getApplication()
        val custom = MonitorConfig.CustomEventMonitor().apply { sampleRate = 100 }
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startMonitors(
            app, { CcmsDataClass(customEventMonitor = custom) }, { ApmToggles(customMonitorOn = true) },
            false, false, false, true
        )
        waitFor { TaskManager.runningTasks.containsKey("CUSTOM") }

        LuBanSDK.customEvent().newEvent(9123)!!.addDimension("checkout-basket").addValue(3.0).send()

        val reported = { ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("checkout-basket") } }
        waitFor(reported)
        assertTrue(reported())
    }
}
