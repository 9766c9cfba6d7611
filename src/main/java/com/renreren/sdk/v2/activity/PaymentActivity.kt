/*
 * Runs one payment for the OrderRequest passed in the intent and returns its outcome to the caller
 * as result extras. onCreate starts an init call through PaymentClient and observes its shared
 * result LiveData. handlePaymentState drops any state whose request id is not the current
 * requestId, then routes init and exec responses to their handlers. Those handlers do one of four
 * things: start the exec call, open Otp3dsActivity for a challenge, show redirect info, or finish
 * with a code. A result arriving with request code 4369 resumes the exec call with the challenge
 * data and the stored apRef.
 */
package com.renreren.sdk.v2.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import renreren.launcher.RenreRenLauncher
import com.dalveren.foody.driver.id.R
import renreren.sdk.core.RenrerenLog
import app.payment.PaymentClient
import app.payment.PaymentState
import base.BaseActivity
import com.renreren.sdk.v2.activity.view.RenreRenActionBar
import com.renreren.sdk.v2.common.data.Order
import com.renreren.sdk.v2.request.OrderRequest
import payment.HttpRequest
import payment.PaymentExtraData
import payment.PaymentResponse

/**
 * Implements OnActionListener so the action bar's action ends the screen with code 104, the same
 * as the back icon.
 */
class PaymentActivity : BaseActivity(), RenreRenActionBar.OnActionListener {
    /**
     * Holds the payment reference from an init or exec response, so that onActivityResult can call
     * execPayment with it after a challenge. It is empty when a response carried none.
     */
    var apRef: String = ""
    /**
     * Copied from the order in onCreate and returned in every result intent under
     * "air_pay_merchant_order_id".
     */
    var orderId = ""

    /**
     * Holds the token of the latest request. It is replaced before each initPayment or execPayment
     * call, and handlePaymentState ignores states that carry any other token.
     */
    var requestId: HttpRequest = HttpRequest()

    lateinit var backIv: ImageView
    lateinit var btnPay: TextView
    lateinit var tvInfo: TextView
    /**
     * Read from the intent on first access. The non-null cast throws if the extra is missing or is
     * not an OrderRequest.
     */
    private val requestData: OrderRequest by lazy { intent.getSerializableExtra("key_request_data") as OrderRequest }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initViews() {
        backIv = findViewById(R.id.back_iv)
        backIv.setOnClickListener {
            // Leaving by the back icon reports code 104 with no message.
            finishWithResult(104)
        }
        val logo = findViewById<TextView>(R.id.title_iv)
        btnPay = findViewById(R.id.btnUseRenreRen)
        btnPay.setOnClickListener {
            // Passes the request on to RenreRenLauncher, including a token set from a redirect
            // landing URL, then closes without setting a result.
            RenreRenLauncher.launchRenreRen(this, requestData)
            finish()
        }
        tvInfo = findViewById<TextView>(R.id.tvInfo)
    }

    /**
     * Undoes showProcessing: shows the Pay button and back icon again so the user can go on to the
     * redirect or leave.
     */
    open fun showRedirectInfo() {
        btnPay.setVisibility(View.VISIBLE)
        backIv.setVisibility(View.VISIBLE)
        tvInfo.setText(R.string.payment_redirect_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an order there is nothing to pay, so the screen closes before any request is
        // made and sets no result.
        if (requestData.order == null) {
            finish()
            return
        }
        orderId = (requestData.order as Order).orderId

        // A fresh token before initPayment, so only states for this init call pass the filter in
        // handlePaymentState.
        requestId = HttpRequest()
        PaymentClient.initPayment(requestId, requestData.order as Order, requestData.language)
        // Tied to this activity's lifecycle. If the LiveData already holds a state from an older
        // request, it is delivered on subscription but fails the request id check.
        PaymentClient.getResultLiveData()
            .observe(this, object : Observer<PaymentState?> {
                override fun onChanged(state: PaymentState?) {
                    handlePaymentState(state)
                }
            })
    }

    /**
     * Always sets RESULT_OK; the real outcome is in the int extra. For example, success reports 0,
     * the back icon 104, and a server error its own code. A null message leaves the "error_msg"
     * extra null.
     */
    fun finishWithResult(code: Int, message: String? = null) {
        val data = Intent()
        data.putExtra("order_staus", code)
        data.putExtra("air_pay_merchant_order_id", orderId)
        data.putExtra("error_msg", message)
        setResult(RESULT_OK, data)
        finish()
    }

    private fun handlePaymentState(state: PaymentState?) {
        // Compares with equals against the current token, so replies to superseded or foreign
        // requests are only logged.
        if (state == null || requestId != state.getRequestId()) {
            RenrerenLog.log("PaymentActivity.handlePaymentState() - wrong request " + (if (state == null) null else state.getRequestId().type))
            return
        }
        // status: 0 sent, 1 processing, 2 init done, 3 exec done
        when (state.getStatus()) {
            0 -> RenrerenLog.log("PaymentActivity.handlePaymentState() - " + state.getRequestId().type)
            1 -> {
                RenrerenLog.log("PaymentActivity.handlePaymentState() - PROCESSING - " + state.getRequestId().type)
                showProcessing()
            }

            2 -> {
                RenrerenLog.log("PaymentActivity.handlePaymentState() - INIT - " + state.getRequestId().type)
                handleInitPaymentResult(state.getResponse())
            }

            3 -> {
                RenrerenLog.log("PaymentActivity.handlePaymentState() - EXEC - " + state.getRequestId().type)
                handleExecPaymentResult(state.getResponse())
            }

            else -> {}
        }
    }

    /**
     * A null init response closes the screen without setting a result.
     */
    private fun handleInitPaymentResult(response: PaymentResponse?) {
        if (response == null) {
            RenrerenLog.log("PaymentActivity.handleInitPaymentResult(): NULL RESPONSE")
            finish()
            return
        }
        if (response.getAction() != null) {
            // action type: 0 none, 1 3DS, 2 OTP, 3 redirect
            when (response.getAction()!!.getActionType()) {
                3 -> {
                    RenrerenLog.log("PaymentActivity.handleInitPaymentResult(): Redirect")
                    showRedirectInfo()
                    // Stores the landing URL as the request token so the Pay button launches with
                    // it. A missing action data gives a null token.
                    requestData.setToken(response.getAction()!!.getData()?.getLandingUrl())
                }

                2 -> {
                    RenrerenLog.log("PaymentActivity.handleInitPaymentResult(): OTP")
                    showProcessing()
                    // Saved before the OTP screen opens, because onActivityResult needs it to
                    // execute the payment.
                    apRef = if (response.getApRef() == null) "" else response.getApRef()!!
                    Otp3dsActivity.start(
                        this,
                        true,
                        response.getAction()!!.getData(),
                        response.getAction()!!.getMessage() ?: ""
                    )
                }

                // An action of type 0 still carries the server code. A nonzero code ends the
                // screen with the action's message, while 0 goes on to execute.
                0 -> if (response.getCode() != 0) {
                    RenrerenLog.log("PaymentActivity.handleInitPaymentResult(): NONE - ERROR " + response.getCode())
                    finishWithResult(response.getCode(), response.getAction()!!.getMessage())
                } else {
                    RenrerenLog.log("PaymentActivity.handleInitPaymentResult(): NONE - Success")
                    showProcessing()
                    // A new token before execPayment means any late state for the init call is
                    // filtered out.
                    requestId = HttpRequest()
                    apRef = if (response.getApRef() == null) "" else response.getApRef()!!
                    PaymentClient.execPayment(requestId, apRef)
                }

                1 -> {
                    RenrerenLog.log("PaymentActivity.handleInitPaymentResult(): 3DS")
                    showProcessing()
                    apRef = if (response.getApRef() == null) "" else response.getApRef()!!
                    Otp3dsActivity.start(
                        this,
                        false,
                        response.getAction()!!.getData(),
                        response.getAction()!!.getMessage() ?: ""
                    )
                }

                else -> {}
            }
        } else {
            // With no action, a nonzero code ends the screen. Otherwise the payment is executed
            // with the response's apRef, which is not stored in the field and throws here if null.
            if (response.getCode() != 0) {
                RenrerenLog.log("PaymentActivity.handleInitPaymentResult(): ERROR " + response.getCode())
                finishWithResult(
                    response.getCode(),
                    if (response.getAction() == null) null else response.getAction()!!.getMessage()
                )
                return
            } else {
                RenrerenLog.log("PaymentActivity.handleInitPaymentResult(): Success")
            }
            requestId = HttpRequest()
            PaymentClient.execPayment(requestId, response.getApRef()!!)
        }
    }

    /**
     * Mirrors handleInitPaymentResult, except that a code-0 response without a challenge ends the
     * screen with success instead of calling execPayment again.
     */
    private fun handleExecPaymentResult(response: PaymentResponse?) {
        if (response == null) {
            RenrerenLog.log("PaymentActivity.handleExecPaymentResult(): NULL RESPONSE")
            finish()
            return
        }
        if (response.getAction() != null) {
            // action type: 0 none, 1 3DS, 2 OTP, 3 redirect
            when (response.getAction()!!.getActionType()) {
                0 -> if (response.getCode() != 0) {
                    RenrerenLog.log("PaymentActivity.handleExecPaymentResult(): NONE - ERROR " + response.getCode())
                    finishWithResult(response.getCode(), response.getAction()!!.getMessage())
                } else {
                    RenrerenLog.log("PaymentActivity.handleExecPaymentResult(): NONE - Success")
                    finishWithResult(response.getCode())
                }

                2 -> {
                    RenrerenLog.log("PaymentActivity.handleExecPaymentResult(): OTP")
                    showProcessing()
                    // Keeps an apRef already set by the init response and only falls back to the
                    // exec response's value when the field is still empty.
                    if (TextUtils.isEmpty(apRef)) {
                        apRef = if (response.getApRef() == null) "" else response.getApRef()!!
                    }
                    Otp3dsActivity.start(
                        this,
                        true,
                        response.getAction()!!.getData(),
                        response.getAction()!!.getMessage() ?: ""
                    )
                }

                1 -> {
                    RenrerenLog.log("PaymentActivity.handleExecPaymentResult(): 3DS")
                    showProcessing()
                    if (TextUtils.isEmpty(apRef)) {
                        apRef = if (response.getApRef() == null) "" else response.getApRef()!!
                    }
                    Otp3dsActivity.start(
                        this,
                        false,
                        response.getAction()!!.getData(),
                        response.getAction()!!.getMessage() ?: ""
                    )
                }

                // A redirect after exec is handled the same way as one after init: the Pay button
                // launches with the landing URL.
                3 -> {
                    RenrerenLog.log("PaymentActivity.handleExecPaymentResult(): Redirect")
                    showRedirectInfo()
                    requestData.setToken(response.getAction()!!.getData()?.getLandingUrl())
                }

                else -> {}
            }
        } else {
            if (response.getCode() != 0) {
                RenrerenLog.log("PaymentActivity.handleExecPaymentResult(): ERROR " + response.getCode())
                finishWithResult(
                    response.getCode(),
                    if (response.getAction() == null) null else response.getAction()!!.getMessage()
                )
            } else {
                RenrerenLog.log("PaymentActivity.handleExecPaymentResult(): Success")
                finishWithResult(response.getCode())
            }
        }
    }

    /**
     * Hides the Pay button and back icon while a request runs, so the only way out is a payment
     * result.
     */
    open fun showProcessing() {
        btnPay.setVisibility(View.GONE)
        backIv.setVisibility(View.GONE)
        tvInfo.setText(R.string.payment_processing_info)
    }

    /**
     * The system back key does nothing; the screen is left only through the back icon, the action
     * bar, or a result.
     */
    override fun onBackPressed() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only results for request code 4369 are handled here; all other codes go to the
            // superclass.
            4369 -> if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("key_error_occurred")) {
                    // An error flag from the challenge screen ends the payment with that int as
                    // the code. The value 5 is used if the extra is not an int.
                    finishWithResult(data.getIntExtra("key_error_occurred", 5))
                    return
                }
                var paRes: String? = null
                var md: String? = null
                var otp: String? = null
                if (data != null) {
                    // PaRes, MD and OTP are each null when the challenge screen did not return
                    // them; PaymentExtraData receives them as they are.
                    paRes = data.getStringExtra("PaRes")
                }
                if (data != null) {
                    md = data.getStringExtra("MD")
                }
                if (data != null) {
                    otp = data.getStringExtra("OTP")
                }
                // A new token before resuming execPayment, so this exec's state is the only one
                // accepted afterwards.
                requestId = HttpRequest()

                PaymentClient
                    .execPayment(requestId, apRef, PaymentExtraData(paRes, md, otp).toJson())
            } else {
                // A cancelled or failed challenge screen ends the payment with code 5.
                finishWithResult(5)
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Returns the layout resource this screen is built from.
     */
    override fun getPageType(): Int {
        return R.layout.aspi_activity_payment
    }

    /**
     * Returns a color resource where a theme id is requested.
     */
    override fun getThemeId(): Int {
        return R.color.aspi_white2
    }

    override fun onAction() {
        // The action bar action leaves with code 104, the same as the back icon.
        finishWithResult(104)
    }
}
