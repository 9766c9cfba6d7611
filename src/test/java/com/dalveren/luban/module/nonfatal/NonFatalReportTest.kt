package com.dalveren.luban.module.nonfatal

import android.app.Application
import android.provider.Settings
import app.event2.ReportPayload
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.init.LuBanInit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ReportEndpoints

@RunWith(AppRunner::class)
@Config(application = Application::class)
class NonFatalReportTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f2b7c1d9e3a4b60")
        backend = Backend.start()
        ReportPayload.portalUrl = backend.baseUrl() + "luban/api/v1/report"
        PatronusEndpoints.baseUrl = backend.baseUrl()
        ReportEndpoints.RECEIVED.clear()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun aCaughtExceptionRecordedThroughTheSdkReachesThePortal() {
        val app = RuntimeEnvironment.getApplication()
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startCrashMonitor(app, false, false)

        LuBanSDK.nonFatal().reportException(IllegalArgumentException("coupon-code-unparsable"))

        val reported = {
            ReportEndpoints.bodies("luban/api/v1/report").any { it.contains("coupon-code-unparsable") && it.contains("nonfatal") }
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (!reported() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(reported())
    }
}
