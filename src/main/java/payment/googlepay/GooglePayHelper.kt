/*
 * Wraps Google Pay Wallet calls: createPaymentsClient builds a PaymentsClient for a given
 * environment constant, and parseActivityResult turns the outcome of a payment request activity
 * into a GooglePayRequestPaymentResponse. Callers create the client, launch the request, then pass
 * the returned result code and intent here.
 */
package payment.googlepay

import android.app.Activity
import android.content.Intent
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayRequestPaymentResponse

object GooglePayHelper {

    fun createPaymentsClient(environment: Int, activity: Activity): PaymentsClient =
            Wallet.getPaymentsClient(
                    activity,
                    Wallet.WalletOptions.Builder()
                            .setEnvironment(environment)
                            .build()
            )

    /**
     * Any result code other than OK, cancelled or AutoResolveHelper.RESULT_ERROR throws
     * IllegalArgumentException, so only results of the payment request should be routed here.
     */
    fun parseActivityResult(resultCode: Int, data: Intent?): GooglePayRequestPaymentResponse =
            when (resultCode) {
                // An OK result with no intent, or with an intent that holds no payment data,
                // yields dataNull rather than success.
                Activity.RESULT_OK -> if (data != null) {
                    val paymentData = PaymentData.getFromIntent(data)
                    when (paymentData) {
                        null -> GooglePayRequestPaymentResponse.dataNull()
                        else -> GooglePayRequestPaymentResponse.success(paymentData)
                    }
                } else {
                    GooglePayRequestPaymentResponse.dataNull()
                }

                Activity.RESULT_CANCELED -> GooglePayRequestPaymentResponse.cancelled()

                AutoResolveHelper.RESULT_ERROR -> {
                    // On error the status is read from the intent, which may be null; a missing
                    // status gives statusNull.
                    val status = AutoResolveHelper.getStatusFromIntent(data)
                    when (status) {
                        null -> GooglePayRequestPaymentResponse.statusNull()
                        else -> GooglePayRequestPaymentResponse.error(status)
                    }
                }

                else -> throw IllegalArgumentException(
                        "Result code is neither Activity.RESULT_OK nor Activity.RESULT_CANCELED or " +
                                "AutoResolveHelper.RESULT_ERROR."
                )
            }
}
