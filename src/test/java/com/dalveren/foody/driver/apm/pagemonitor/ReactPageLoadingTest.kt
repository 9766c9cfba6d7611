package com.dalveren.foody.driver.apm.pagemonitor

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.foody.driver.id.R
import hamster.tracker.HamsterTracker
import com.dalveren.hamster.tracker.TrackerEnvType
import com.dalveren.react.activity.BaseRealReactActivity
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.config.IBaseConfig
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.packagemanager.app.AppVersion
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import com.tencent.mmkv.MMKV
import java.lang.reflect.Proxy
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import prefs.MmkvPrefsCache
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ReportEndpoints
import tracker.TrackerUrls
import tracking.TrackerConfig

/**
 * The app's own page-loading monitor (for React Native pages): a page on its white list is screenshot
 * until it is not blank, and its launch is reported to the tracking server.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactPageLoadingTest {

    /** A React page that draws four colours over its content. */
    class Page : BaseRealReactActivity() {
        override fun provideReactContainer(): FrameLayout = findViewById(R.id.react_base_container)
        override fun provideContentView(): Int = R.layout.activity_react_base
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addContentView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                listOf(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW).forEach { colour ->
                    addView(View(context).apply { setBackgroundColor(colour) }, LinearLayout.LayoutParams(-1, 0, 1f))
                }
            }, FrameLayout.LayoutParams(-1, -1))
        }
    }

    @Test
    fun aNonBlankReactPageIsDetectedAndItsLaunchReported() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val backend = Backend.start()
        try {
            TrackerUrls.trackUrlOverride = backend.baseUrl() + "v4/tr"
            ReportEndpoints.RECEIVED.clear()
            HamsterTracker.init(app, object : TrackerConfig {
                override val envType = TrackerEnvType.TEST
                override val bizCode = 17
                override val securityToken: String? = null
                override val abTestVersion = ""
                override fun getExpData(key: String) = AbtestExperimentsData()
            }, ApmParams("ID", "ID", "1001", "device-1", null, null, null))
            // The host config a test app gives the React SDK: one bundle, "main", shipped in the APK.
            ReactSDK.init(app, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ReactInterface::class.java)) { _, m, _ ->
                when (m.name) {
                    "getConfig" -> IBaseConfig { true }
                    "createOkHttpClientBuilder" -> OkHttpClient.Builder()
                    "getAppVersionsInApk" -> listOf(AppVersion("main", 0, 1))
                    "getReactPackages" -> ArrayList<Any>()
                    "isEnablePreloadReactRuntime" -> false
                    else -> null
                }
            } as ReactInterface)
            // The home page's id, as the reporter names it.
            val home = PageMonitorTMSReporter.javaClass.getDeclaredField("pageIdToTrackName").apply { isAccessible = true }
                .get(PageMonitorTMSReporter).let { it as Map<*, *> }.entries.first { it.value == "foody_driver_home" }.key
            MmkvPrefsCache.getPreferences("App_Config").edit().putString(
                "Config_Json_String",
                """{"page_monitor":{"sample_rate":100,"screenshot_try_count":3,"white_list":["$home"]}}"""
            ).commit()
            // As DriverApplication registers them.
            ActivityTracker.register(app)
            app.registerActivityLifecycleCallbacks(PageLoadingTask())

            val page = Robolectric.buildActivity(Page::class.java, Intent(app, Page::class.java).putExtra("moduleName", "$home"))
                .setup().get()
            val info = PageLoadingTask.pageInfos[page.hashCode()]!!
            val reported = { ReportEndpoints.bodies("v4/tr").any { it.contains("page_launch") && it.contains("foody_driver_home") } }
            val deadline = System.currentTimeMillis() + 20_000
            while (!reported() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            assertTrue("not reported: $info", reported())
            assertEquals(info.toString(), 0, info.detectionEndType)
        } finally {
            backend.stop()
        }
    }
}
