/*
 * Adapts a pending callback into a plain function of a route status, delivering each response
 * wrapped as a success result.
 */
package com.dalveren.addon.permissions.bridge.web

import app.json.holder.PendingCallback
import result.BridgeResults
import model.response.RouteStatusResponse

internal class PromiseDeliveringCallback(private val promise: PendingCallback<BridgeResults<RouteStatusResponse>>) : (RouteStatusResponse) -> Unit {
    override fun invoke(response: RouteStatusResponse) {
        promise.deliver(BridgeResults.success(response))
    }
}
