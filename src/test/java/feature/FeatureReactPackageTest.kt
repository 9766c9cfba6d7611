package feature

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import apm.config.ApmToggles
import com.dalveren.luban.ApmReceiver
import com.dalveren.luban.LuBanActivity
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.manager.TaskManager
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JvmBridge
import com.facebook.react.bridge.ReactContext
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.ReportEndpoints

/** The monitoring SDK's React Native modules, in the package the app hands its React pages (ReactInterfaceImpl). */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class FeatureReactPackageTest {

    class WalletActivity : LuBanActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(TextView(this).apply { text = "Balance 85.000" })
        }
    }

    @get:Rule
    val receiver = ApmReceiver()

    @Test
    fun aReactPageAsksForItsPageIdAndPostsCustomEvents() {
        val app = RuntimeEnvironment.getApplication()
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startMonitors(
            app, { CcmsDataClass(customEventMonitor = MonitorConfig.CustomEventMonitor().apply { sampleRate = 100 }) },
            { ApmToggles(customMonitorOn = true) }, false, false, false, true
        )
        receiver.waitFor { TaskManager.runningTasks.containsKey("CUSTOM") }
        Robolectric.buildActivity(WalletActivity::class.java).setup()
        val manager = ReactInstanceManager.builder().setApplication(app).addPackage(FeatureReactPackage()).build()
        manager.createReactContextInBackground()
        val context: ReactContext = manager.currentReactContext!!

        val page = JvmBridge.call(context, "APMInfoFeatures", "currentPageID", emptyList<Any>())
        receiver.waitFor { !page.isEmpty() }
        assertTrue(page.toString(), page.toString().contains("WalletActivity"))

        val refused = JvmBridge.call(context, "CustomEventFeatures", "postCustomEvent", listOf("""{"eventType":9124,"msg":"empty"}"""))
        receiver.waitFor { !refused.isEmpty() }
        assertTrue(refused.toString(), refused.toString().contains("data is null"))

        val posted = JvmBridge.call(
            context, "CustomEventFeatures", "postCustomEvent",
            listOf("""{"eventType":9124,"dimensions":["wallet-topup"],"values":[2.0]}""")
        )
        val reported = { ReportEndpoints.APMS_PAYLOADS.any { String(it, Charsets.UTF_8).contains("wallet-topup") } }
        receiver.waitFor(reported)
        assertTrue(posted.toString(), reported())
    }
}
