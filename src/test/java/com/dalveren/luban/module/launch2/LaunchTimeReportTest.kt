package com.dalveren.luban.module.launch2

import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import apm.config.ApmToggles
import com.dalveren.luban.ApmReceiver
import com.dalveren.luban.LuBanActivity
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.manager.TaskManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.ReportEndpoints

@RunWith(AppRunner::class)
@Config(application = Application::class)
class LaunchTimeReportTest {

    /** A page on the SDK's base activity, as the app's pages are: it forwards the touches. */
    class HomeActivity : LuBanActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(TextView(this).apply { text = "3 orders waiting" })
        }
    }

    @get:Rule
    val receiver = ApmReceiver()

    @Test
    fun aColdLaunchIsReportedAtTheFirstTouch() {
        val app = RuntimeEnvironment.getApplication()
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startMonitors(
            app, { CcmsDataClass(launch2Monitor = MonitorConfig.Launch2Monitor().apply { sampleRate = 100 }) },
            { ApmToggles(launch2MonitorOn = true) }, false, false, false, true
        )
        receiver.waitFor { TaskManager.runningTasks.containsKey("LAUNCH2") }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val now = SystemClock.uptimeMillis()
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))

        val reported = { ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("HomeActivity") } }
        receiver.waitFor(reported)
        assertTrue(ReportEndpoints.APMS_PAYLOADS.map { String(it, Charsets.UTF_8) }.toString(), reported())
    }
}
