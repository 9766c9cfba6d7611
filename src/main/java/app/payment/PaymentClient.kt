/*
 * Runs a two-step payment over HTTP and publishes each stage through resultLiveData. initPayment
 * posts the order fields to payment_init and stores the appId and language that execPayment later
 * reuses, so it must be called first. Both calls record their request as lastRequest, post status
 * 1 and start an HttpTask with this object as listener. onResponse drops any reply that does not
 * belong to the latest request, parses the body and posts status 2 for payment_init or 3 for
 * payment_exec. postValue delivers on the main thread, and several values posted before it runs
 * can arrive as only the last one.
 */
package app.payment

import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import com.renreren.sdk.v2.common.data.Order
import com.renreren.sdk.v2.networking.SdkEnv
import core.SdkLog
import core.SdkPrefs
import payment.PaymentResponse
import payment.HttpRequest
import java.net.URLEncoder

object PaymentClient : HttpTask.Listener {

    /**
     * Set by initPayment; if execPayment reads it before any initPayment call, it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var languageOption: String

    val resultLiveData = MutableLiveData<PaymentState>()
    /**
     * Only the response whose request equals this one is published; requests that were replaced
     * while still in flight are ignored when they finish.
     */
    var lastRequest: HttpRequest? = null
    /**
     * Copied from the order in initPayment and reused to build and sign payment_exec; it stays 0
     * until then.
     */
    var appId = 0

    init {
        // Observers start at status 2 with no response and a blank request.
        resultLiveData.postValue(PaymentState(2, null, HttpRequest()))
    }

    override fun onResponse(requestId: HttpRequest, status: Int, url: String, response: String?) {
        SdkLog.debug("HttpClient.onResponse(): ${requestId.type} - $response")
        if (requestId != lastRequest) return

        val result = PaymentResponse.parse(response)
        // Routes on the last path segment, e.g. ".../pay/payment_exec" becomes payment_exec; any
        // other url is dropped without posting anything.
        when (url.split("/").last()) {
            "payment_init" -> {
                resultLiveData.postValue(PaymentState(
                    2,
                    result,
                    requestId))
            }
            "payment_exec" -> {
                resultLiveData.postValue(PaymentState(
                    3,
                    result,
                    requestId))
            }
        }
    }

    /**
     * Any environment other than test, staging or UAT uses the production host.
     */
    fun getBaseUrl() = when (EnvConfig.getEnv()) {
        SdkEnv.ENV_TEST -> "https://testapi.wallet.example/pay"
        SdkEnv.ENV_STAGING -> "https://api.staging.wallet.example/pay"
        SdkEnv.ENV_UAT -> "https://api.uat.wallet.example/pay"
        else -> "https://api.wallet.example/pay"
    }

    fun initPayment(requestId: HttpRequest, order: Order, lang: String) {
        lastRequest = requestId
        SdkLog.debug("HttpClient.initPayment() - ${requestId.type}")

        appId = order.appId
        // The signature hashes the order's own sign with the user's linking token, which is also
        // sent as payment_token.
        val sign = SdkPrefs.hashWithDeviceSecret(order.orderSign, SdkPrefs.getLinkingTokenFor(order.userRef))
        languageOption = lang
        val params = mutableMapOf<String, String>().apply {
            put("app_id", order.appId.toString())
            put("order_id", order.orderId)
            put("currency", order.currency)
            put("payable_amount", order.payableAmount.toString())
            put("expiry_time", order.expiryTime.toString())
            put("item_name", order.itemName)
            put("item_image", order.itemImage)
            put("extra_data", order.extraData)
            put("user_ref", order.userRef)
            put("order_sign_type", order.orderSignType.toString())
            put("order_sign", order.orderSign)
            put("payment_token", SdkPrefs.getLinkingTokenFor(order.userRef))
            put("language", languageOption)
            put("sign_type", 22.toString())
            put("sign", sign)
        }

        // Status 1 is posted before the task starts, so observers see the request as in flight.
        resultLiveData.postValue(PaymentState(1, null, requestId))
        HttpTask.Builder()
            .requestId(requestId)
            .url("${getBaseUrl()}/payment_init")
            .params(ArrayMap<String, String>().apply { params.forEach { put(it.key, it.value) } })
            .listener(this)
            .build()
            .execute()
    }

    fun execPayment(requestId: HttpRequest, apRef: String, extraData: String = "") {
        lastRequest = requestId
        SdkLog.debug("HttpClient.execPayment() - ${requestId.type}")

        // Throws if no user id is stored.
        val userId = SdkPrefs.getUserId()!!
        val token = SdkPrefs.getLinkingTokenFor(userId)
        // Here the signature covers appId, ap_ref and the token instead of the order fields.
        val sign = SdkPrefs.hashWithDeviceSecret(appId.toString(), apRef, token)
        val params = mutableMapOf<String, String>().apply {
            put("app_id", appId.toString())
            put("ap_ref", apRef)
            put("language", languageOption)
            // The value is encoded here and again by buildQueryString, so e.g. "a b" is sent as
            // a%2Bb.
            put("extra_data", URLEncoder.encode(extraData, "UTF-8"))
            put("payment_token", token)
            put("sign_type", 22.toString())
            put("sign", sign)
        }

        resultLiveData.postValue(PaymentState(1, null, requestId))
        HttpTask.Builder()
            .requestId(requestId)
            .url("${getBaseUrl()}/payment_exec")
            .params(ArrayMap<String, String>().apply { params.forEach { put(it.key, it.value) } })
            .listener(this)
            .build()
            .execute()
    }

}
