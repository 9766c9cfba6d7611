/*
 * Snapshot posted by PaymentClient: status 1 while a request runs, 2 for the init result and 3 for
 * the exec result, with the parsed response and the request that produced it.
 */
package app.payment

import payment.PaymentResponse
import payment.HttpRequest

data class PaymentState(val status: Int,
                        val response: PaymentResponse?,
                        val requestId: HttpRequest) {
    override fun toString(): String {
        return "HttpClientState(status=$status, response=$response, requestId=$requestId)"
    }
}
