package com.dalveren.dalnezo.livenesscheck.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.init.SppInitTask
import app.liveness3.LivenessCheckImpl
import com.dalveren.dalnezo.ShopeePayManager
import liveness.LivenessCheck
import app.proxy.Factory
import app.proxy.ProxyRegistry
import app.spw.SpwTokenProvider
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.dalveren.dalnezo.livenesscheck.ui.fragment.IntroFragment
import com.dalveren.dalnezo.livenesscheck.ui.fragment.LivenessCheckFragment
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.ixbevo.network.gateway.token.AuthCenter
import com.tencent.mmkv.MMKV
import config2.RequestInfo
import com.dalveren.library.dsmodeldownloader.DSModelDownloader
import downloader.ModelDownloader
import java.io.File
import java.net.URI
import netconfig.InterceptHostConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdkapi.HttpClient
import start.AppRunner
import start.DeviceCamera
import start.Platform
import stubs.backend.Backend
import stubs.backend.LivenessEndpoints
import stubs.backend.ModelCdnEndpoints

/**
 * The liveness check's screens as the pay SDK opens them: the introduction's start leads to the camera
 * check, which asks the backend for its control info and starts the check on the camera at full
 * brightness; the camera's frames of a face go to the processor, whose passed result is reported for the
 * driver, and the output (code and the captured photo) goes to the caller's callback as the screen closes.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class, shadows = [DeviceCamera::class, DeviceCamera.Yuv::class])
class LivenessCheckScreensTest {

    private class LocalGateway(private val base: String) : RequestInfo {
        override fun getCode() = 8
        override fun getUrl() = "Local"
        override fun getMessage() = base
        override fun getErrorData() = base
        override fun getConfig() = InterceptHostConfig(listOf("127.0.0.1"))
    }

    private lateinit var backend: Backend
    private var driverId = 0L

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Before
    fun setUp() {
        backend = Backend.start()
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ProxyRegistry.registerImpl(HttpClient::class.java, Factory { SpwNetworkClientService() })
        ModelDownloader.cdnUrl = ModelCdnEndpoints.of(backend).cdnUrl()
        ModelCdnEndpoints.of(backend).publish(DSModelDownloader.getAppKey(app), ModelDownloader.IV_FEATURE,
            ModelDownloader.PRODUCT_LINE, "1.0.0", "ifd", "model", "ifd.tflite", "face detector weights")
        // the check the pay SDK registers (DalneZo's registry) and the SDK started as the app starts it
        ProxyRegistry.registerImpl(LivenessCheck::class.java, Factory { LivenessCheckImpl() })
        ShopeePayManager.get().init(app, SppInitTask.SppModuleProvider())
        AuthCenter.instance.init(app, SpwTokenProvider())
        SppGatewayManager.getInstance().envManager.addEnvironment(LocalGateway(backend.baseUrl()))
        SppGatewayManager.getInstance().setEnvType(8)
        val driver = backend.state.addDriver("0812345", "secret")
        driverId = driver.id
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Platform.cameras(app)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aPassedCheckIsReportedAndHandedToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        var output: LivenessCheckOutput? = null
        ShopeePayManager.get().startLivenessCheck(Robolectric.buildActivity(Activity::class.java).setup().get(),
            APALivenessCheckSkipConfig()) { output = it }
        val intent: Intent = shadowOf(app).nextStartedActivity
        // the screen is rotated before the check: the flow goes on and its result still reaches the caller
        val activity = Robolectric.buildActivity(LivenessCheckActivity::class.java, intent).setup().recreate().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment
        val intro = host.childFragmentManager.primaryNavigationFragment as IntroFragment

        waitFor("the face models") { ModelDownloader.getInstance().getModelConfig(app) != "{}" }
        intro.binding.startButton.performClick()
        waitFor("the check to start") { activity.window.attributes.screenBrightness == 1.0f }
        val screen = host.childFragmentManager.primaryNavigationFragment as LivenessCheckFragment

        // The camera sees a face: its frames go to the processor, which passes the check.
        DeviceCamera.frames(activity.window.decorView, BitmapFactory.decodeFile("scripts/liveness-face.png"), 10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(33)
        }
        waitFor("the screen to close") { activity.isFinishing }

        val report = LivenessEndpoints.of(backend).reports.single()
        assertEquals(driverId, report.driverId)
        assertEquals(0, report.result)
        assertEquals(0, output!!.resultCode)
        val photo = File(URI(output!!.successLCImages.single()))
        // the captured photo is the camera's frame: the face (skin) in the middle of the blue backdrop
        val frame = BitmapFactory.decodeFile(photo.path)
        val middle = frame.getPixel(frame.width / 2, frame.height / 2)
        assertTrue(Color.red(middle) > Color.blue(middle) && Color.red(frame.getPixel(1, 1)) < Color.blue(frame.getPixel(1, 1)))
        assertTrue(screen.viewModel.isProcessorReady())
    }
}
