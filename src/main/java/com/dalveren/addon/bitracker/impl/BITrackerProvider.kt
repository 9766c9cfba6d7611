/*
 * Implements RequestChannel by routing tracking traffic to three sinks, each gated by
 * isBITrackingEnabled: JSON payloads to ActivityStateTracker, performance requests to
 * PerformanceSampler and string data to UserActionV3 logging.
 */
package com.dalveren.addon.bitracker.impl

import com.dalveren.shopeetracker.model.UserActionV3
import com.google.gson.JsonObject
import app.bridge.JsonBridge
import performance.PerformanceRequest
import performance.Response
import sampling.PerformanceSampler
import app.tracking4.ActivityStateTracker
import app.transport.RequestChannel

class BITrackerProvider(
        @JvmField val isBITrackingEnabled: Boolean = true,
        @JvmField val getTrackingAppPerfSampleRate: () -> Int = { 20 }
) : RequestChannel {

    // When tracking is disabled the payload is dropped with nothing returned to signal it.
    override fun sendPayload(payload: JsonObject) {
        if (isBITrackingEnabled) {
            ActivityStateTracker.track(JsonBridge.JsonCodec.toJson(payload))
        }
    }

    override fun sendRequest(request: PerformanceRequest): Response {
        if (!isBITrackingEnabled) {
            return Response.Skipped
        }

        // A request's own sampleRate wins, and the supplier is called only when it is null; the
        // default supplier returns 20.
        val sampleRate = request.sampleRate ?: getTrackingAppPerfSampleRate.invoke()
        return PerformanceSampler.sample(
                AppPerfMonData(
                        request.subtype,
                        request.payload
                ),
                sampleRate
        )
    }

    override fun sendData(data: String) {
        if (isBITrackingEnabled) {
            UserActionV3.create(data).log()
        }
    }
}
