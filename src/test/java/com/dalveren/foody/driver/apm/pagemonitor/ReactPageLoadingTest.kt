package com.dalveren.foody.driver.apm.pagemonitor

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.tencent.mmkv.MMKV
import java.time.Duration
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

/** The app's own page-loading monitor (for React Native pages): the pages on its white list are screenshot until they are not blank, at most the configured times. */
@RunWith(AppRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactPageLoadingTest {

    /** A page drawn in four colours. */
    class RouteActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                listOf(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW).forEach { colour ->
                    addView(View(context).apply { setBackgroundColor(colour) }, LinearLayout.LayoutParams(-1, 0, 1f))
                }
            })
        }
    }

    @Test
    fun aWhiteListedPageIsScreenshotAtMostTheConfiguredTimes() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        MmkvPrefsCache.getPreferences("App_Config").edit().putString(
            "Config_Json_String",
            """{"page_monitor":{"sample_rate":100,"screenshot_time_interval":100,"screenshot_try_count":3,
               "white_list":["RouteActivity"]}}"""
        ).commit()
        // As DriverApplication registers them.
        ActivityTracker.register(app)
        app.registerActivityLifecycleCallbacks(PageLoadingTask())

        val activity = Robolectric.buildActivity(RouteActivity::class.java).setup().get()
        val info = PageLoadingTask.pageInfos[activity.hashCode()]!!
        val deadline = System.currentTimeMillis() + 15_000
        while (PageLoadingTask.pageInfos.containsKey(activity.hashCode()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("detection still running: $info", !PageLoadingTask.pageInfos.containsKey(activity.hashCode()))
        // Its screenshots come back empty on this host, so the page uses all its tries and is not reported.
        assertEquals(info.toString(), 3, info.tryDetectCount)
    }
}
