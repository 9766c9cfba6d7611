/*
 * Declares a transport for raw strings, JSON payloads, and requests whose call returns the
 * Response directly.
 */
package app.transport

import performance.PerformanceRequest
import performance.Response

import com.google.gson.JsonObject

interface RequestChannel {
    fun sendData(data: String)
    fun sendPayload(payload: JsonObject)

    fun sendRequest(request: PerformanceRequest): Response
}
