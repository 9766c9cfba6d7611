/*
 * Relays a linking or payment request from a merchant activity to an external app and turns that
 * app's reply into this activity's result. The companion start method packs the request into the
 * intent with result forwarding, so the result set here reaches whoever started the calling
 * activity. On a fresh start only, onCreate picks the linking or payment path from the request
 * type, and each path launches the external package. The reply arrives in onNewIntent, which
 * copies the token, error and user fields. It adds order status and order id only when the reply's
 * echoed request type matches the channel stored by the payment path.
 */
package com.renreren.sdk.v2.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import com.renreren.sdk.v2.request.LinkingRequest
import com.renreren.sdk.v2.request.OrderRequest as PaymentRequest
import com.renreren.sdk.v2.request.SdkInternalRequest
import kotlin.jvm.JvmStatic
import payment.ExtraBundle
import payment.HttpRequest
import com.dalveren.foody.driver.id.R
import renreren.sdk.core.RenrerenPrefs

/**
 * Sits between the calling merchant activity and the RenreRen app. It forwards a linking or payment
 * request, then hands the app's reply back as this activity's result.
 */
class MerchantGatewayActivity : BaseActivity() {
    /**
     * Cast lazily from the extra: it is null when the extra is missing, and a value of another
     * type makes the cast throw.
     */
    val request: SdkInternalRequest? by lazy { intent.getSerializableExtra(EXTRA_REQUEST) as SdkInternalRequest? }

    override fun getPageType(): Int {
        return R.layout.activity_merchant_gateway
    }

    override fun getThemeId(): Int {
        return R.color.gateway
    }

    override fun initViews() {}

    override fun onBackPressed() {
        // Back press reports error code 5 and status 104 under RESULT_OK, so callers detect
        // cancellation from these extras, not from the result code.
        val result = Intent()
        result.putExtra(
                "com.renreren.KEY.ERROR_CODE",
                5
        )
        result.putExtra(
                "order_staus",
                104
        )
        setResult(Activity.RESULT_OK, result)
        super.onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A restored instance skips relaunching, so recreation does not send the request to the
        // external app a second time.
        if (savedInstanceState != null) {
            return
        }
        // A missing request gives null here, which matches neither type and finishes the activity.
        val sdkVersion: Int? = request?.type
        // 8193 is an account linking request, 8194 a payment request
        if (sdkVersion == 8193) {
            launchLinkingApp()
        } else if (sdkVersion == 8194) {
            launchPaymentApp()
        } else {
            finish()
        }
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent makes later getIntent() calls see the reply rather than the launch
        // intent.
        setIntent(intent)

        if (intent == null) {
            return
        }

        val token = intent.getStringExtra("com.renreren.KEY.TOKEN")
        // Defaults apply when the reply omits a field: error code 1 here and status 5 below.
        val errorCode = intent.getIntExtra(
                "com.renreren.KEY.ERROR_CODE",
                1
        )
        val errorMsg = intent.getStringExtra("com.renreren.KEY.ERROR_MSG")
        val externalUid = intent.getStringExtra(
                "com.renreren.KEY.RENREREN_EXTERNAL_UID"
        )
        val status = intent.getIntExtra(
                "order_staus",
                5
        )
        // Only this converted status goes into the result; the raw status from the reply is not
        // returned.
        val localStatus = RenrerenPrefs.mapStatusCode(status)
        val orderId = intent.getStringExtra("air_pay_merchant_order_id")

        val result = Intent()
        result.putExtra("com.renreren.KEY.TOKEN", token)
        result.putExtra("com.renreren.KEY.ERROR_CODE", errorCode)
        result.putExtra("com.renreren.KEY.ERROR_MSG", errorMsg)
        result.putExtra(
                "com.renreren.KEY.RENREREN_EXTERNAL_UID",
                externalUid
        )

        // The reply echoes the type that launchPaymentApp sent under renreren_request; -1 stands
        // for a reply without that extra.
        val request = HttpRequest(
                intent.getIntExtra(
                        "renreren_request",
                        -1
                )
        )
        val v3 = channel
        // Status and order id are added only after the payment path has run in this instance and
        // the echoed request compares equal to channel, so a linking reply, which never sets
        // channel, returns only token, error and user fields.
        if (v3 != null && v3 == request) {
            result.putExtra(
                    "order_staus",
                    localStatus
            )
            result.putExtra(
                    "air_pay_merchant_order_id",
                    orderId
            )
        }

        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Set only by launchPaymentApp; it stays null on the linking path.
     */
    var channel: HttpRequest? = null
    fun launchLinkingApp() {
        // A request of another subtype closes the activity without calling setResult.
        if (request !is LinkingRequest) {
            finish()
            return
        }

        val linkRequest = request as LinkingRequest
        // The request's redirect URL is used as the class name of the target component inside the
        // RenreRen package.
        val cn = ComponentName(
                "com.beeasy.toppay",
                linkRequest.redirectUrl
        )
        val intent = Intent()
        intent.setComponent(cn)
        intent.putExtra("com.renreren.KEY.MERCHANT_ID", linkRequest.merchantId)
        intent.putExtra("com.renreren.KEY.USER_ID", linkRequest.sessionId)
        intent.putExtra("com.renreren.KEY.DEVICE_SECRET", linkRequest.extraData)
        intent.putExtra(
                "com.renreren.KEY.SDK_VERSION",
                8
        )
        intent.putExtra(
                "com.renreren.KEY.REQUIRED_RENREREN_VERSION",
                65535
        )
        intent.putExtra(
                "com.renreren.KEY.MERCHANT_PROCESS",
                getApplicationContext().getPackageName()
        )
        // The external activity is started without awaiting a result; replies are handled in
        // onNewIntent.
        startActivity(intent)
    }

    /**
     * Launches the RenreRen app with the payment request.
     */
    fun launchPaymentApp() {
        if (request !is PaymentRequest) {
            finish()
            return
        }

        val obj = request as PaymentRequest

        // A new channel is created for each payment, and its type is the value the reply must echo
        // for status and order id to be returned.
        channel = HttpRequest()
        val extraBundle = ExtraBundle(8)
        val packageContext: Context = getApplicationContext()
        // The target package must be installed, because getLaunchIntentForPackage returns null
        // otherwise and the !! below then throws.
        val component = packageContext.getPackageManager()
                .getLaunchIntentForPackage("com.beeasy.toppay")
        component!!.putExtra("landing_url", obj.token)
        component.putExtra("order_source", obj.attempts)
        component.putExtra(
                "renreren_request",
                channel?.getType()
        )
        component.putExtra(
                "air_third_app_package_name", packageContext.getPackageName()
        )
        // Names this gateway class as the callback activity and records the start time in epoch
        // milliseconds.
        component.putExtra("renreren_callback_activity", getComponentName().getClassName())
        component.putExtra("payment_start_time", System.currentTimeMillis())
        component.putExtra(
                "air_sdk_extra_data",
                extraBundle.bundle()
        )
        // NEW_TASK starts the external app in a task of its own, and CLEAR_TOP removes activities
        // above an existing instance of its launch activity.
        component.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(component)
    }

    companion object Launcher {
        private const val EXTRA_REQUEST = "key_request_data"

        @JvmStatic
        fun start(activity: Activity, request: SdkInternalRequest) {
            val starter = Intent(
                    activity,
                    MerchantGatewayActivity::class.java
            )
            starter.putExtra(EXTRA_REQUEST, request)
            // FORWARD_RESULT hands the caller's own result target to this activity, so the caller
            // must itself have been started for a result, and the setResult calls here reach the
            // caller's caller.
            starter.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            activity.startActivity(starter)
        }
    }
}
