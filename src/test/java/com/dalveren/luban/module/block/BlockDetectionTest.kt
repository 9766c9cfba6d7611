package com.dalveren.luban.module.block

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Printer
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import app.event2.ReportPayload
import app.receiver.PatronusEndpoints
import apm.config.ApmToggles
import appstate.AppContextHolder
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.init.LuBanInit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ReportEndpoints

// A sandbox of its own: the SDK keeps process-wide state (its device info is read once).
@RunWith(AppRunner::class)
@Config(application = Application::class)
class BlockDetectionTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // A device has an Android id; Robolectric's settings start without one.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2b7c1d9e3a4b60")
        backend = Backend.start()
        ReportPayload.portalUrl = backend.baseUrl() + "luban/api/v1/report"
        PatronusEndpoints.baseUrl = backend.baseUrl()
        ReportEndpoints.RECEIVED.clear()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun checkoutScreenHoldsTheMainThread() {
        // Half a second past the lag threshold on the looper's clock, and real time for the watchdog.
        repeat(10) {
            SystemClock.sleep(100)
            Thread.sleep(100)
        }
    }

    @Test
    fun aBlockedMainLooperIsDetectedAndReported() {
        val app = RuntimeEnvironment.getApplication()
        val block = MonitorConfig.BlockMonitor().apply {
            sampleRate = 100
            uiLagStackThreshold = 200
            uiLagThreshold = 500
        }
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startMonitors(
            app, { CcmsDataClass(blockMonitor = block) }, { ApmToggles(blockOn = true) },
            false, false, false, true
        )
        shadowOf(Looper.getMainLooper()).idle()

        // The block task starts on a background dispatcher and then watches the main looper's log.
        var logging: Printer? = null
        val started = System.currentTimeMillis() + 10_000
        while (logging == null && System.currentTimeMillis() < started) {
            Thread.sleep(50)
            logging = ReflectionHelpers.getField<Printer>(Looper.getMainLooper(), "mLogging")
        }
        // Robolectric's looper runs messages without the looper's logging, so the test logs around
        // one message as Looper.loop does.
        logging!!
        logging.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0")
        checkoutScreenHoldsTheMainThread()
        logging.println("<<<<< Finished to Handler (android.os.Handler) {1} null")

        val deadline = System.currentTimeMillis() + 10_000
        while (ReportEndpoints.bodies("luban/api/v1/report").none { it.contains("checkoutScreenHoldsTheMainThread") } &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(50)
        }
        assertTrue(ReportEndpoints.bodies("luban/api/v1/report").any { it.contains("checkoutScreenHoldsTheMainThread") })
    }
}
