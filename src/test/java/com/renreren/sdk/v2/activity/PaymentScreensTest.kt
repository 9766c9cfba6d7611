package com.renreren.sdk.v2.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.payment.PaymentClient
import app.payment.PaymentState
import app.popup2.HtmlOutBridge
import com.dalveren.foody.driver.id.R
import com.renreren.sdk.v2.common.data.Order
import com.renreren.sdk.v2.request.ActionData
import com.renreren.sdk.v2.request.OrderRequest
import com.renreren.widget.control.APButton
import com.renreren.widget.control.APEditText
import com.renreren.widget.control.APTextView
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPausedAsyncTask
import payment.Action
import payment.PaymentResponse
import java.util.concurrent.Executor

/** The RenreRen payment screen and the OTP / 3-D Secure screen it opens, on the SDK's AP widgets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentScreensTest {

    /** The payment SDK's HTTP tasks (its hosts are not on this machine) are held, not run. */
    private val held = mutableListOf<Runnable>()

    @Before
    fun holdHttpTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Executor { held.add(it) })
        MMKV.initialize(RuntimeEnvironment.getApplication())
        MMKV.mmkvWithID("renreren_sdk", MMKV.MULTI_PROCESS_MODE).apply {
            encode("user_id", "user-1"); encode("linking_token_user-1", "link-token"); encode("device_secret", "device-secret")
        }
    }

    @After
    fun reset() = ShadowPausedAsyncTask.reset()

    private fun order(): Order = Order::class.java.declaredConstructors.single().let {
        it.isAccessible = true
        it.newInstance(7, "order-1", "IDR", 15000L, 600, "Rice", null, null, "user-1", 1, "sign") as Order
    }

    private fun paymentScreen(): PaymentActivity {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.dalveren.foody.driver", PaymentActivity::class.java.name)
            .putExtra("key_request_data", OrderRequest(token = "t", order = order()))
        return Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
    }

    private fun answer(status: Int, response: PaymentResponse, screen: PaymentActivity) {
        PaymentClient.resultLiveData.postValue(PaymentState(status, response, screen.requestId))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anOtpStepOpensTheOtpScreenAndTheTypedCodeGoesToTheExecCall() {
        val screen = paymentScreen()
        assertEquals(screen.requestId, PaymentClient.lastRequest)
        assertEquals(1, held.size)
        answer(2, PaymentResponse(0, Action(2, "Code sent", ActionData(null, null, null, null, null)), "ap-9"), screen)

        val toOtp = shadowOf(screen).nextStartedActivity
        assertEquals(Otp3dsActivity::class.java.name, toOtp.component!!.className)
        val otp = Robolectric.buildActivity(Otp3dsActivity::class.java, toOtp).setup().get()
        assertEquals(View.VISIBLE, otp.findViewById<View>(R.id.otpContainer).visibility)
        assertEquals("Code sent", otp.findViewById<APTextView>(R.id.dialogDesc).text.toString())
        val submit = otp.findViewById<APButton>(R.id.btnSubmit)
        assertEquals(2, submit.font)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(submit.typeface != android.graphics.Typeface.DEFAULT)
        assertFalse(submit.isEnabled)
        otp.findViewById<APEditText>(R.id.edtOtp).setText("123456")
        assertTrue(submit.isEnabled)
        submit.performClick()
        val otpResult = shadowOf(otp).resultIntent
        assertEquals("123456", otpResult.getStringExtra("OTP"))

        val initRequest = screen.requestId
        shadowOf(screen).receiveResult(toOtp, Activity.RESULT_OK, otpResult)
        assertTrue(initRequest != screen.requestId)
        assertEquals(screen.requestId, PaymentClient.lastRequest)
        assertEquals(2, held.size)
        assertEquals("ap-9", screen.apRef)

        answer(3, PaymentResponse(0, null, "ap-9"), screen)
        val result = shadowOf(screen).resultIntent
        assertEquals(0, result.getIntExtra("order_staus", -1))
        assertEquals("order-1", result.getStringExtra("air_pay_merchant_order_id"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aThreeDsStepPostsTheAcsFormAndHandsBackPaResAndMd() {
        val screen = paymentScreen()
        val data = ActionData("https://bank.example/term", "pa-req", "xid-1", "https://acs.example/auth", null)
        answer(2, PaymentResponse(0, Action(1, null, data), "ap-3"), screen)

        val to3ds = shadowOf(screen).nextStartedActivity
        val page = Robolectric.buildActivity(Otp3dsActivity::class.java, to3ds).setup().get()
        assertEquals(View.GONE, page.findViewById<View>(R.id.otpContainer).visibility)
        val web = page.findViewById<WebView>(R.id.webView)
        val html = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("action=\"https://acs.example/auth\""))
        assertTrue(html.contains("name=\"MD\" value=\"xid-1\""))

        page.onPageFinished(web, "https://bank.example/term?done=1")
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:window.HTMLOUT.getData("))
        (shadowOf(web).getJavascriptInterface("HTMLOUT") as HtmlOutBridge).getData("pa-res", "md-1")
        val back = shadowOf(page).resultIntent
        assertEquals("pa-res", back.getStringExtra("PaRes"))
        assertEquals("md-1", back.getStringExtra("MD"))

        shadowOf(screen).receiveResult(to3ds, Activity.RESULT_OK, back)
        assertEquals(screen.requestId, PaymentClient.lastRequest)
        assertEquals(2, held.size)
        assertEquals("ap-3", screen.apRef)
    }

    @Test
    fun aRedirectStepShowsThePayButtonWhichGoesThroughTheLauncher() {
        val screen = paymentScreen()
        answer(2, PaymentResponse(0, Action(3, null, ActionData(null, null, null, null, "https://wallet.example/land")), "ap-1"), screen)
        val pay = screen.findViewById<TextView>(R.id.btnUseRenreRen)
        assertEquals(View.VISIBLE, pay.visibility)
        assertEquals(screen.getString(R.string.payment_redirect_info), screen.findViewById<TextView>(R.id.tvInfo).text.toString())

        pay.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(RenreRenInstallationActivity::class.java.name, started.component!!.className)
        val request = started.getSerializableExtra("key_request_data") as OrderRequest
        assertEquals("https://wallet.example/land", request.token)
        assertTrue(screen.isFinishing)
    }
}
