/*
 * Observes successful HTTP responses in the OkHttp chain and never alters them: every path returns
 * the Response that chain.proceed produced. intercept chooses the first ongoing-order parser whose
 * canProcessUrl accepts the request URL. It then hands off to parseUnfinishedDeliveriesCount,
 * which gets the JSON through NetworkConst and stores the parsed list in the shared
 * DeliveriesHelper state.
 */
package com.dalveren.foody.driver.order.business

import com.dalveren.foody.driver.global.init.tasks.network.NetworkConst
import app.logging2.logDebug
import okhttp3.Interceptor
import okhttp3.Response
import app.order.parser.DeliveryListParser
import app.order.parser.DeliveryResponseParser

class DeliveriesResponseInterceptor : Interceptor {
    companion object {
        private const val TAG = "DeliveriesResponseInterceptor"
    }

    /**
     * The list is built on first use, and its order matters because the first parser that accepts
     * a URL wins.
     */
    private val ongoingOrderParsers = lazy { listOf(DeliveryListParser()) }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // Failed responses pass through without any parser lookup or parsing.
        if (!response.isSuccessful) return response

        val ongoingOrderParser =
            getOngoingOrderParsers().firstOrNull { it.canProcessUrl(request.url) }

        if (ongoingOrderParser == null) {
            logDebug(TAG) { "OngoingOrderParser Not found for url ${request.url}" }
            return response
        }

        parseUnfinishedDeliveriesCount(response, ongoingOrderParser)

        return response
    }

    private fun parseUnfinishedDeliveriesCount(
        response: Response,
        ongoingOrderParser: DeliveryResponseParser
    ) {
        logDebug(TAG) { "try to cal unfinishedDeliveryCount ${DeliveriesHelper.onGoingOrderCount}" }

        if (!response.isSuccessful) {
            logDebug(TAG) { "response is failed, do nothing" }
            return
        }

        val responseInJson = NetworkConst.getResponseJson(response, TAG)

        logDebug(TAG) {
            "parseUnfinishedDeliveriesCount() >>> \nresponseInJson=$responseInJson"
        }

        // With no JSON, setOnGoingOrders is not called, so DeliveriesHelper keeps whatever it held
        // before.
        if (responseInJson == null) return

        val ongoingOrders = ongoingOrderParser.parseDeliveries(responseInJson)

        logDebug(TAG) {
            "parseUnfinishedDeliveriesCount() >>> \nongoingOrders=$ongoingOrders"
        }

        DeliveriesHelper.setOnGoingOrders(ongoingOrders)
        logDebug(TAG) {
            "unfinishedDeliveryCount" +
                " ${DeliveriesHelper.onGoingOrderCount}"
        }
    }

    private fun getOngoingOrderParsers() = ongoingOrderParsers.value
}
