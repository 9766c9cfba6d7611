package com.dalveren.foody.driver.luban

import android.app.Application
import android.os.Looper
import app.event2.ReportPayload
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.luban.module.javacrash.business.ExceptionHandler
import com.dalveren.luban.module.manager.TaskManager
import com.tencent.mmkv.MMKV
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

/**
 * The monitoring SDK started as DriverApplication starts it: LubanApmsManager at attach (crash
 * capture first) and at create (the staged monitors).
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class LubanApmsManagerTest {

    private lateinit var backend: Backend
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.setContext(app) // as DriverApplication's attach does before the SDK
        MMKV.initialize(app)
        backend = Backend.start()
        ReportPayload.portalUrl = backend.baseUrl() + "luban/api/v1/report"
        PatronusEndpoints.baseUrl = backend.baseUrl()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return condition()
    }

    @Test
    fun crashCaptureAndTheMonitorsStartFromTheApplicationHooks() {
        LubanApmsManager.attachBaseContext(app.baseContext, app)
        LubanApmsManager.onApplicationCreate(app)

        assertTrue(waitFor { Thread.getDefaultUncaughtExceptionHandler() is ExceptionHandler })
        assertTrue(TaskManager.runningTasks.keys.toString(),
            waitFor { "JAVA_CRASH" in TaskManager.runningTasks.keys && TaskManager.runningTasks.size > 1 })
    }
}
