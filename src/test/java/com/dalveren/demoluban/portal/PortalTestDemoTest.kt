package com.dalveren.demoluban.portal

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import app.event2.ReportPayload
import appstate.AppContextHolder
import com.dalveren.foody.driver.luban.LubanApmsManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ReportEndpoints

/** The debug portal: its receivers, registered by the SDK's start in a debug build only. */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class PortalTestDemoTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    private fun portalReceivers() =
        shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction("com.dalveren.luban.portal") }

    @Test
    fun inADebugBuildThePortalsNonFatalCommandIsReportedToThePortal() {
        val backend = Backend.start()
        try {
            ReportPayload.portalUrl = backend.baseUrl() + "luban/api/v1/report"
            ReportEndpoints.RECEIVED.clear()
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2b7c1d9e3a4b60")
            AppContextHolder.setContext(app)
            AppContextHolder.setDebug(true)
            MMKV.initialize(app)
            LubanApmsManager.attachBaseContext(app.baseContext, app)
            LubanApmsManager.onApplicationCreate(app)

            app.sendBroadcast(Intent("com.dalveren.luban.portal").putExtra("type", 6))
            shadowOf(Looper.getMainLooper()).idle()

            val reported = { ReportEndpoints.bodies("luban/api/v1/report").any { it.contains("test Non Fatal Error") } }
            val deadline = System.currentTimeMillis() + 15_000
            while (!reported() && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertTrue(reported())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun outsideADebugBuildNoPortalReceiverIsRegistered() {
        AppContextHolder.defaultFlag = false
        AppContextHolder.bypassFlag = false
        val before = portalReceivers()
        PortalTestDemo().registerReceivers()
        assertEquals(before, portalReceivers())
    }
}
