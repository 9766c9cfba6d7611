package com.dalveren.luban.module.looper

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.util.Printer
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import apm.config.ApmToggles
import appstate.AppContextHolder
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.init.LuBanInit
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import start.AppRunner

@RunWith(AppRunner::class)
@Config(application = Application::class)
class MessageLagTest {

    private fun orderListHoldsTheMainThread() {
        repeat(8) {
            SystemClock.sleep(100)
            Thread.sleep(100)
        }
    }

    private fun lagStacks(): List<String> {
        val dir = SpearServiceLoader.get(LooperModuleApi::class.java)?.cacheDir()?.toFile() ?: return emptyList()
        return File(dir, "fat").walkTopDown().filter { it.name == "stack-trace.txt" }.map { it.readText() }.toList()
    }

    @Test
    fun aLongMainLooperMessageIsCollectedWithItsStack() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val looper = MonitorConfig.LooperMonitor2(messageOn = true, messageSampleRate = 100, messageLagInterval = 300).apply { sampleRate = 100 }
        LuBanAsm.onAppAttachStart(app, app)
        // A debug build: the looper task hands the lags it catches to the data collector.
        LuBanInit.startMonitors(
            app, { CcmsDataClass(looperMonitor = looper) }, { ApmToggles(looperMonitorOn = true) },
            true, false, false, true
        )
        shadowOf(Looper.getMainLooper()).idle()

        var logging: Printer? = null
        val started = System.currentTimeMillis() + 10_000
        while (logging == null && System.currentTimeMillis() < started) {
            Thread.sleep(50)
            logging = ReflectionHelpers.getField<Printer>(Looper.getMainLooper(), "mLogging")
        }
        // Robolectric's looper runs messages without the looper's logging: log around one as Looper.loop does.
        logging!!.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0")
        orderListHoldsTheMainThread()
        logging.println("<<<<< Finished to Handler (android.os.Handler) {1} null")

        val deadline = System.currentTimeMillis() + 10_000
        while (lagStacks().none { it.contains("orderListHoldsTheMainThread") } && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(lagStacks().toString(), lagStacks().any { it.contains("orderListHoldsTheMainThread") })
    }
}
