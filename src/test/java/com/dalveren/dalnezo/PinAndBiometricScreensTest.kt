package com.dalveren.dalnezo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.widget.TextView
import app.init.SppInitTask
import app.proxy.Factory
import app.proxy.ProxyRegistry
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.dalveren.dalnezo.auth.auth.model.param.ICallback
import com.dalveren.dalnezo.auth.password.model.bean.SetupPswBean
import com.dalveren.dalnezo.auth.password.model.param.SetPasswordResult
import com.dalveren.dalnezo.auth.password.ui.updatepp.UpdatePasswordActivity
import com.dalveren.dalnezo.auth.ui.BiometricGuideActivity
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.ixbevo.network.gateway.token.AuthCenter
import app.spw.SpwTokenProvider
import com.tencent.mmkv.MMKV
import config2.RequestInfo
import netconfig.InterceptHostConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import sdkapi.HttpClient
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.PayGatewayEndpoints

/**
 * The pay SDK's manager as the host app starts it (ShopeePayManager.init with the app's modules):
 * setting a PIN asks the gateway for the user's auth methods and opens the set-PIN screen, or
 * refuses when a PIN is set; the set-PIN screen asks for the new PIN; the biometric guide screen
 * turns biometrics on, which a device without biometric hardware cannot, and says so.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class PinAndBiometricScreensTest {

    private class LocalGateway(private val base: String) : RequestInfo {
        override fun getCode() = 8
        override fun getUrl() = "Local"
        override fun getMessage() = base
        override fun getErrorData() = base
        override fun getConfig() = InterceptHostConfig(listOf("127.0.0.1"))
    }

    private class Outcome<T> : ICallback<T> {
        var code: Int? = null
        override fun onSuccess(result: T) {}
        override fun onError(errorCode: Int, errMsg: String?) {
            code = errorCode
        }
    }

    private lateinit var backend: Backend
    private var driverId = 0L

    @Before
    fun setUp() {
        backend = Backend.start()
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ProxyRegistry.registerImpl(HttpClient::class.java, Factory { SpwNetworkClientService() })
        ShopeePayManager.get().init(app, SppInitTask.SppModuleProvider())
        AuthCenter.instance.init(app, SpwTokenProvider())
        SppGatewayManager.getInstance().envManager.addEnvironment(LocalGateway(backend.baseUrl()))
        SppGatewayManager.getInstance().setEnvType(8)
        val driver = backend.state.addDriver("0812345", "secret")
        driverId = driver.id
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
    }

    @After
    fun tearDown() = backend.stop()

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun settingAPinOpensTheSetPinScreenUnlessOneIsSet() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val outcome = Outcome<SetPasswordResult>()
        ShopeePayManager.get().setPassword(activity, outcome)
        until { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(UpdatePasswordActivity::class.java.name, intent.component!!.className)
        val bean = intent.getSerializableExtra("key_set_password_bean") as SetupPswBean
        assertEquals(1, bean.updatePpType)

        PayGatewayEndpoints.gateway(backend).pins[driverId] = "135790"
        val refused = Outcome<SetPasswordResult>()
        ShopeePayManager.get().setPassword(activity, refused)
        until { refused.code != null }
        assertEquals(3, refused.code)
    }

    @Test
    fun theSetPinScreenAsksForTheNewPin() {
        val bean = SetupPswBean()
        bean.updatePpType = 1
        val intent = Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity::class.java)
            .putExtra("key_set_password_bean", bean)
        val screen = Robolectric.buildActivity(UpdatePasswordActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val subtitle = screen.findViewById<TextView>(R.id.passCodeSubtitle)
        assertEquals(screen.getString(R.string.enterNewPinTitle), subtitle.text.toString())
        assertEquals(screen.getString(R.string.enterNewPinTip), screen.findViewById<TextView>(R.id.passCodeTitle).text.toString())
    }

    @Test
    fun theBiometricGuideSaysThisDeviceCannot() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BiometricGuideActivity::class.java)
            .putExtra("key_secure_token", "token")
        // a device without biometric hardware
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(false)
        val guide = Robolectric.buildActivity(BiometricGuideActivity::class.java, intent).setup().get()
        guide.findViewById<TextView>(R.id.useButton).performClick()
        until { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertEquals(guide.getString(R.string.guideErrorTitle), dialog.findViewById<TextView>(R.id.title).text.toString())
    }
}
