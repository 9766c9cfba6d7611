package com.dalveren.addon.permissions.bridge.web

import app.json.holder.PendingCallback
import bridgeresult.BridgeResults
import model.response.StatusResponse2

/**
 * Converts a status response into a bridge result and delivers it to the pending callback.
 */
internal class PromiseDeliveringCallback(private val promise: PendingCallback) : (StatusResponse2) -> Unit {
    override fun invoke(response: StatusResponse2) {
        promise.deliver(BridgeResults.fromStatus(response))
    }
}
