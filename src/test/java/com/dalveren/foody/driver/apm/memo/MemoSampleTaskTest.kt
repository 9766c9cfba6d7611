package com.dalveren.foody.driver.apm.memo

import android.app.Application
import android.os.Bundle
import android.os.Debug
import android.os.Looper
import androidx.activity.ComponentActivity
import app.receiver.PatronusEndpoints
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.hamster.tracker.TrackerEnvType
import com.tencent.mmkv.MMKV
import hamster.tracker.HamsterTracker
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDebug
import prefs.MmkvPrefsCache
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ReportEndpoints
import tracker.TrackerUrls
import tracking.TrackerConfig

/** The app's memory sampler on its main page: the peak PSS of a page window goes out as a tracker event. */
@RunWith(AppRunner::class)
@Config(application = Application::class, shadows = [MemoSampleTaskTest.ProcessMemory::class])
class MemoSampleTaskTest {

    /** The JVM has no /proc PSS for Debug.getMemoryInfo: this device uses 61 MB. */
    @Implements(Debug::class)
    class ProcessMemory : ShadowDebug() {
        companion object {
            @JvmStatic
            @Implementation
            fun getMemoryInfo(info: Debug.MemoryInfo) {
                info.dalvikPss = 31_000
                info.nativePss = 20_000
                info.otherPss = 10_000
            }
        }
    }

    /** Observed as MainActivity observes itself. */
    class HomeActivity : ComponentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (MemoSampleTask.taskEnable) {
                lifecycle.addObserver(MemoSampleTask())
            }
        }
    }

    class OrderActivity : ComponentActivity()

    private val backend = Backend.start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun thePeakMemoryOfTheMainPageIsTrackedWhenAnotherPageCovers() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        MmkvPrefsCache.getPreferences("App_Config").edit().putString(
            "Config_Json_String", """{"memory_monitor":{"enable":true,"record_interval":100,"report_sample_rate":100}}"""
        ).commit()
        TrackerUrls.trackUrlOverride = backend.baseUrl() + "v4/tr"
        PatronusEndpoints.baseUrl = backend.baseUrl()
        HamsterTracker.init(app, object : TrackerConfig {
            override val envType = TrackerEnvType.TEST
            override val bizCode = 17
            override val securityToken: String? = null
            override val abTestVersion = ""
            override fun getExpData(key: String): Nothing? = null
        }, ApmParams("ID", "ID", "1001", "device-1", null, null, null))
        ActivityTracker.register(app)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        Thread.sleep(500) // a few samples on the sampler's thread
        Robolectric.buildActivity(OrderActivity::class.java).setup()
        home.pause().stop()

        val tracked = { ReportEndpoints.bodies("v4/tr").any { it.contains("memory_consume") && it.contains("61000") } }
        val deadline = System.currentTimeMillis() + 10_000
        while (!tracked() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(ReportEndpoints.bodies("v4/tr").toString(), tracked())
    }
}
