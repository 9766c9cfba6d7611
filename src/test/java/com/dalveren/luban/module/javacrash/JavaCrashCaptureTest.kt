package com.dalveren.luban.module.javacrash

import android.app.Application
import app.event2.ReportPayload
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.javacrash.business.ExceptionHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.ReportEndpoints

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JavaCrashCaptureTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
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
    fun anUncaughtExceptionIsRecordedAndReportedAtTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        // As the Application does: the attach hook registers the modules, then the crash monitor starts.
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startCrashMonitor(app, false, false)

        // The crash: the handler records it and hands it on (here to nobody).
        ExceptionHandler(100, null).uncaughtException(Thread.currentThread(), IllegalStateException("boom-at-checkout"))

        // The next start reports what the last run recorded.
        runBlocking {
            SpearServiceLoader.get(JavaCrashModuleApi::class.java)!!.reportExistsData("launch")
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (ReportEndpoints.bodies("luban/api/v1/report").none { it.contains("boom-at-checkout") } &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(50)
        }
        assertTrue(ReportEndpoints.bodies("luban/api/v1/report").any { it.contains("boom-at-checkout") })
    }
}
