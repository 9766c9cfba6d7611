package com.dalveren.luban.module.storage

import android.app.Application
import android.os.Looper
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import apm.config.ApmToggles
import com.dalveren.luban.ApmReceiver
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.init.LuBanInit
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.ReportEndpoints
import java.io.File

@RunWith(AppRunner::class)
@Config(application = Application::class)
class StorageReportTest {

    @get:Rule
    val receiver = ApmReceiver()

    @Test
    fun theSizesOfTheConfiguredFoldersAreReported() {
        val app = RuntimeEnvironment.getApplication()
        File(app.filesDir, "orders").mkdirs()
        File(app.filesDir, "orders/today.json").writeBytes(ByteArray(1500))
        File(app.filesDir, "orders/yesterday.json").writeBytes(ByteArray(500))
        val storage = MonitorConfig.StorageMonitor().apply {
            sampleRate = 100
            monitorPaths = listOf("files/orders", "files/none")
        }
        // As the app starts the SDK: crash capture at attach, the staged monitors at create.
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startCrashMonitor(app, false, false)
        shadowOf(Looper.getMainLooper()).idle()
        LuBanInit.startMonitors(
            app, { CcmsDataClass(storageMonitor = storage) }, { ApmToggles(storageMonitorOn = true) },
            false, false, false, true
        )

        // the configured paths with their sizes (an absent one -1), under the data folder
        val reported = {
            ReportEndpoints.APMS_PAYLOADS.any { "files/orders=2000;files/none=-1" in String(it, Charsets.UTF_8) }
        }
        receiver.waitFor(reported)
        assertTrue(ReportEndpoints.APMS_PAYLOADS.map { String(it, Charsets.UTF_8) }.toString(), reported())
    }
}
