package app.liveness

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import app.init.SppInitTask
import com.dalveren.web.sdk.bridge.internal.BridgeMessage
import app.json.holder.JsCallback
import app.json.holder.WebViewHandler
import app.liveness3.LivenessCheckManager
import app.liveness3.LivenessCheckImpl as RegisteredCheck
import app.proxy.Factory
import app.proxy.ProxyRegistry
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckResponse
import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckSkipConfig
import com.dalveren.dalnezo.ShopeePayManager
import com.dalveren.dalnezo.livenesscheck.ui.LivenessCheckActivity
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput
import com.tencent.mmkv.MMKV
import downloader.ModelDownloader
import liveness.LivenessCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdkapi.HttpClient
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ModelCdnEndpoints

/**
 * A page starts a liveness check through the pay SDK's liveness addon (LivenessCheckApi, web handler
 * startLivenessCheck): the started pay SDK (ShopeePayManager) runs the check DalneZo registers, whose
 * screen opens with the page's skip options; the page is answered with the check's outcome.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class LivenessCheckApiTest {

    private val backend = Backend.start()

    @After
    fun tearDown() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    @Test
    fun aPageStartsTheCheckAndIsAnsweredWithItsOutcome() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ModelDownloader.cdnUrl = ModelCdnEndpoints.of(backend).cdnUrl()
        ProxyRegistry.registerImpl(HttpClient::class.java, Factory { SpwNetworkClientService() })
        ProxyRegistry.registerImpl(LivenessCheck::class.java, Factory { RegisteredCheck() })
        ShopeePayManager.get().init(app, SppInitTask.SppModuleProvider())
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val handler = LivenessCheckApi().createModuleProvider(page).handlers.single()
            as WebViewHandler<LivenessCheckSkipConfig, LivenessCheckResponse>
        val answers = mutableListOf<Pair<String, LivenessCheckResponse>>()
        handler.bind(WebView(page), object : JsCallback {
            override fun invoke(information: String, data: Any) {
                answers += information to data as LivenessCheckResponse
            }

            override fun sendMessage(message: BridgeMessage) {}
        })
        handler.onResume()

        handler.dispatch("first", LivenessCheckSkipConfig(true, "Upload photo"))
        assertEquals(LivenessCheckActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue((LivenessCheckManager.getInstance().skipConfig as LivenessCheckSkipConfig).shouldSkipLivenessCheck)
        // the screen ends the check as its back key does: cancelled
        LivenessCheckManager.getInstance().callback.onResult(LivenessCheckOutput(2))
        handler.dispatch("second", LivenessCheckSkipConfig())
        LivenessCheckManager.getInstance().callback.onResult(LivenessCheckOutput(0, listOf("/files/face1.jpg")))

        assertEquals(listOf("first", "second"), answers.map { it.first })
        assertEquals(2, answers[0].second.resultCode)
        assertEquals(0, answers[1].second.resultCode)
        assertEquals(listOf("/files/face1.jpg"), answers[1].second.images)
    }
}
