package com.dalveren.luban.module.nativecrash

import android.app.Application
import android.os.Looper
import app.event2.ReportPayload
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.foody.driver.luban.LubanApmsManager
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.module.manager.TaskManager
import com.dalveren.luban.module.nativecrash.business.NativeCrashCommon
import com.dalveren.luban.module.nativecrash.business.NativeCrashConverter
import com.dalveren.luban.module.nativecrash.business.NativeCrashTask
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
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
import java.io.File

/**
 * The native crash monitor started by the monitoring SDK at the app's start (its native library cannot load
 * here): a crash the native handler hands over is saved; when its upload fails, the next start reports it.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class NativeCrashReportTest {

    private var backend: Backend? = null
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.setContext(app)
        // where a device's installer puts the app's native libraries (the host leaves it unset)
        app.applicationInfo.nativeLibraryDir = File(app.dataDir, "lib").path
        MMKV.initialize(app)
        PatronusEndpoints.baseUrl = "http://127.0.0.1:1/"
        ReportEndpoints.RECEIVED.clear()
    }

    @After
    fun tearDown() {
        backend?.stop()
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return condition()
    }

    private fun reportFiles(): List<File> =
        SpearServiceLoader.get(NativeCrashModuleApi::class.java)!!.cacheDir()!!.toFile()
            .listFiles()?.filter { it.name.endsWith("_M.json") } ?: emptyList()

    @Test
    fun aNativeCrashWhoseUploadFailedIsReportedAtTheNextStart() {
        LubanApmsManager.attachBaseContext(app.baseContext, app)
        LubanApmsManager.onApplicationCreate(app)
        assertTrue(TaskManager.runningTasks.keys.toString(),
            waitFor { TaskManager.runningTasks["NATIVE_CRASH"] is NativeCrashTask })

        // the portal is unreachable while the crash is handled
        ReportPayload.portalUrl = "http://127.0.0.1:1/luban/api/v1/report"
        val nativeLog = File(NativeCrashConverter.nativeCrashNativeTemp.toFile(), "native.log")
            .apply { writeText("backtrace: #00 pc 0001 libmedia.so") }
        NativeCrashCommon.onNativeCrash(
            false, "RenderThread", "SIGSEGV", "segv-at-render", nativeLog.path,
            listOf(PortalInfo.StacktraceElement(method = "render", file = "libmedia.so", frameAddress = 0x1000)),
            null
        )
        assertTrue(waitFor { reportFiles().size == 1 })

        // the next start reports what is left
        val started = Backend.start().also { backend = it }
        ReportPayload.portalUrl = started.baseUrl() + "luban/api/v1/report"
        runBlocking { SpearServiceLoader.get(NativeCrashModuleApi::class.java)!!.reportExistsData("launch") }
        assertTrue(ReportEndpoints.RECEIVED.toString(),
            waitFor { ReportEndpoints.bodies("luban/api/v1/report").any { it.contains("segv-at-render") } })
        assertTrue(waitFor { reportFiles().isEmpty() })
    }
}
