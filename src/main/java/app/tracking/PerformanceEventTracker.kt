/*
 * Web bridge handler for trackPerformanceEvent. It reads subtype, payload and an optional
 * sampleRate, sends a PerformanceRequest through the RequestChannel, and answers with a success,
 * skipped or error BridgeResults.
 */
package app.tracking

import android.content.Context
import app.base.BaseResult
import app.json.holder.WebViewHandler
import performance.PerformanceRequest
import performance.Response
import app.transport.RequestChannel
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import result.BridgeResults

class PerformanceEventTracker(
    context: Context,
    private val provider: RequestChannel
) : WebViewHandler<JsonObject, BridgeResults<BaseResult>>(
    context,
    JsonObject::class.java,
    BridgeResults::class.java as Class<BridgeResults<BaseResult>>
) {
    override fun getActionName(): String {
        return "trackPerformanceEvent"
    }

    override fun handle(request: JsonObject?) {
        if (request == null) {
            respond(BridgeResults.error("Request is null."))
            return
        }

        try {
            val subtype = request.requireParam("subtype").asInt
            val payload = request.requireParam("payload").asJsonObject
            // When sampleRate is absent, the value 20 is used. If it is present as JSON null,
            // asInt throws and the caller gets an error.
            val sampleRate = request.get("sampleRate")?.asInt ?: 20

            when (val response = provider.sendRequest(PerformanceRequest(subtype, payload, sampleRate))) {
                is Response.Success -> respond(BridgeResults.success(response.code(), response.message()))
                is Response.Skipped -> respond(BridgeResults.skipped())
            }
        } catch (err: Exception) {
            respond(BridgeResults.error(err.toString()))
        }
    }

    /**
     * A missing key makes requireNotNull throw. For example, the caller then receives
     * "java.lang.IllegalArgumentException: Key subtype not found."
     */
    private fun JsonObject.requireParam(key: String): JsonElement {
        return requireNotNull(get(key)) { "Key $key not found." }
    }
}
