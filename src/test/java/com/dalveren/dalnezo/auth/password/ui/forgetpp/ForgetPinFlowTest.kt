package com.dalveren.dalnezo.auth.password.ui.forgetpp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.init.SppInitTask
import app.proxy.Factory
import app.proxy.ProxyRegistry
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.dalveren.dalnezo.ShopeePayManager
import com.dalveren.dalnezo.auth.auth.model.param.ForgetPasswordResult
import com.dalveren.dalnezo.auth.auth.model.param.ICallback
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean
import com.dalveren.dalnezo.auth.password.model.bean.SetupPswBean
import com.dalveren.dalnezo.auth.password.ui.updatepp.UpdatePasswordActivity
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.ui.component.input.PInput
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.ixbevo.network.gateway.token.AuthCenter
import app.spw.SpwTokenProvider
import com.tencent.mmkv.MMKV
import config2.RequestInfo
import netconfig.InterceptHostConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.PayForgetPinEndpoints
import widget.InformationConfig
import java.time.Duration

/**
 * The forgotten-PIN flow as the pay SDK's manager starts it: the gateway opens a request and sends
 * an OTP; the OTP step checks it (a resend first asks for a captcha), then the KYC step for a
 * driver with KYC data on file, and a verified request goes on to setting the new PIN.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class ForgetPinFlowTest {

    private class LocalGateway(private val base: String) : RequestInfo {
        override fun getCode() = 8
        override fun getUrl() = "Local"
        override fun getMessage() = base
        override fun getErrorData() = base
        override fun getConfig() = InterceptHostConfig(listOf("127.0.0.1"))
    }

    private lateinit var backend: Backend
    private lateinit var forget: PayForgetPinEndpoints.Forget
    private var driverId = 0L

    @Before
    fun setUp() {
        backend = Backend.start()
        forget = PayForgetPinEndpoints.of(backend)
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ProxyRegistry.registerImpl(sdkapi.HttpClient::class.java, Factory { SpwNetworkClientService() })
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

    /** Starts the flow through the manager and opens the screen it starts, on its OTP step. */
    private fun openFlow(): ForgetPasswordActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShopeePayManager.get().forgetPassword(host, object : ICallback<ForgetPasswordResult> {
            override fun onSuccess(result: ForgetPasswordResult) {}
            override fun onError(errorCode: Int, errMsg: String?) {}
        })
        until { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ForgetPasswordActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ForgetPasswordActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    private fun enterOtp(screen: ForgetPasswordActivity) {
        screen.findViewById<TextView>(R.id.verificationCodeInput).text = forget.otps[driverId]
        screen.findViewById<View>(R.id.actionButton).performClick()
    }

    private fun assertSetPinStarted(screen: Activity) {
        until { shadowOf(screen).peekNextStartedActivity() != null }
        val setPin: Intent = shadowOf(screen).nextStartedActivity
        assertEquals(UpdatePasswordActivity::class.java.name, setPin.component!!.className)
        val bean = setPin.getSerializableExtra("key_set_password_bean") as SetupPswBean
        assertEquals(3, bean.updatePpType)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPassedOtpLeadsToSettingTheNewPin() {
        val screen = openFlow()
        assertEquals("***2345", screen.findViewById<TextView>(R.id.verificationHint).text.toString())
        enterOtp(screen)
        assertSetPinStarted(screen)
    }

    @Test
    fun aResentOtpAsksForACaptchaFirst() {
        val screen = openFlow()
        val first = forget.otps[driverId]
        // the resend link comes back after the 30 s countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val resend = screen.findViewById<TextView>(R.id.verificationFooter)
        assertTrue(resend.isEnabled)
        resend.performClick()
        until { ShadowDialog.getLatestDialog() is InformationConfig && forget.captchas[driverId] != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.captchaInput).text = forget.captchas[driverId]
        dialog.findViewById<View>(R.id.captchaConfirm).performClick()
        until { forget.otps[driverId] != first }
        assertNotEquals(first, forget.otps[driverId])
        until { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        enterOtp(screen)
        assertSetPinStarted(screen)
    }

    @Test
    fun theCaptchaStepSendsTheOtpOnceACaptchaIsPassed() {
        // a request whose first verification is neither OTP nor KYC starts on the graph's first step
        val bean = ForgetPasswordBean()
        bean.otpPhoneNum = "***2345"
        val intent = Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity::class.java)
            .putExtra("key_forget_password_bean", bean)
        val screen = Robolectric.buildActivity(ForgetPasswordActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("***2345", screen.findViewById<TextView>(R.id.buttonTextTitle).text.toString())
        screen.findViewById<View>(R.id.buttonTextButton).performClick()
        until { ShadowDialog.getLatestDialog() is InformationConfig && forget.captchas[driverId] != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.captchaInput).text = forget.captchas[driverId]
        dialog.findViewById<View>(R.id.captchaConfirm).performClick()
        until { screen.findViewById<TextView>(R.id.verificationHint)?.text?.toString() == "***2345" }
        assertEquals("***2345", screen.findViewById<TextView>(R.id.verificationHint).text.toString())
        assertTrue(forget.otps.containsKey(driverId))
    }

    @Test
    fun wrongKycAnswersAreRefusedWithTheGatewaysMessage() {
        forget.kycData[driverId] = mapOf("id_number" to "3201")
        val screen = openFlow()
        enterOtp(screen)
        until { screen.findViewById<RecyclerView>(R.id.recycler)?.childCount == 1 }
        val recycler = screen.findViewById<RecyclerView>(R.id.recycler)
        (recycler.getChildAt(0) as PInput).inputEt.setText("9999")
        (recycler.parent.parent as View).findViewById<View>(R.id.actionButton).performClick()
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.message)?.text?.isNotEmpty() == true }
        assertEquals("KYC data does not match",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aDriverWithKycDataConfirmsItAfterTheOtp() {
        forget.kycData[driverId] = mapOf("id_number" to "3201")
        val screen = openFlow()
        enterOtp(screen)
        until { screen.findViewById<RecyclerView>(R.id.recycler)?.childCount == 1 }
        val recycler = screen.findViewById<RecyclerView>(R.id.recycler)
        // the KYC step's button, beside its list
        val verify = (recycler.parent.parent as View).findViewById<View>(R.id.actionButton)
        assertFalse(verify.isEnabled)
        (recycler.getChildAt(0) as PInput).inputEt.setText("3201")
        assertTrue(verify.isEnabled)
        verify.performClick()
        assertSetPinStarted(screen)
    }
}
