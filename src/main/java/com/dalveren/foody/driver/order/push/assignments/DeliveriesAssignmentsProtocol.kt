/*
 * Fetches delivery assignment details for a token by POSTing it as JSON to the assignment
 * endpoint. It returns the parsed payload, or null on any failure. A non-blank pending mock from
 * MockPushHelper skips the network entirely. The live HTTP response is mapped into a Result2
 * Success or Failure, and that result is only logged. Callers see just the data or null.
 */
package com.dalveren.foody.driver.order.push.assignments

import androidx.annotation.WorkerThread
import app.assignment.DeliveriesAssignmentsResp
import app.logging2.LogManager
import app.result2.Result2
import app.services.SpearServiceLoader
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.append
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.common.network.emptyClazzName
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.test.order.MockPushHelper
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class DeliveriesAssignmentsProtocol {

    @WorkerThread
    fun request(token: String): DeliveriesAssignmentsResp? {

        // A blank mock is ignored and the real request proceeds. A non-blank mock that fails to
        // parse returns null without any network call.
        MockPushHelper.takePendingPushDetail()?.let { mockJson ->
            if (mockJson.isNotBlank()) {
                LogManager.logDebug("DeliveriesAssignmentsProtocol") {
                    "[request] return mock, token: $token"
                }
                val gson = GsonProvider.def()
                // The mock path uses GsonProvider with the Alt token and safelyFromJson, and it
                // never checks response.code. So its data is returned even when the code is
                // non-zero.
                val type = DeliveriesResponseTypeTokenAlt().type
                val response: BaseResponse<DeliveriesAssignmentsResp>? = gson.safelyFromJson(mockJson, type)
                return response?.data
            }
        }

        // If the service cannot be loaded, the let block below is skipped and the method falls
        // through to return null.
        val networkService =
            SpearServiceLoader.getService(INetworkService::class.java)

        // The request body is a single-field object; for example, token "abc" sends
        // {"token":"abc"}.
        val data = JsonObject().append(KEY_ASSIGN_PARAM_TOKEN, token)
        LogManager.logDebug("DeliveriesAssignmentsProtocol") {
            "[request] token: $token"
        }
        networkService?.doPost(ASSIGNMENT_URL, data)?.let { resp ->
            val result: Result2<DeliveriesAssignmentsResp> = if (!resp.isSuccessful) {
                Result2.Failure(HttpException(resp.code, resp.message))
            } else {
                // runCatching wraps the body read and the Gson parse. An IO error or malformed
                // JSON therefore becomes a Failure instead of propagating to the caller.
                val parsed = runCatching<Result2<DeliveriesAssignmentsResp>> {
                    val bodyString = resp.body?.string()
                    if (bodyString.isNullOrEmpty()) {
                        Result2.Failure(HttpException(message = "Response body is empty"))
                    } else {
                        val response: BaseResponse<DeliveriesAssignmentsResp>? =
                            Gsons.gson.fromJson(bodyString, DeliveriesResponseTypeToken().type)
                        if (response == null) {
                            Result2.Failure(HttpException(message = "Response body is empty"))
                        } else if (response.code != 0) {
                            // A non-zero business code fails even when data is present. The data
                            // rides along on the Failure, but it is dropped below because only a
                            // Success is returned.
                            Result2.Failure(BizException(response.code, response.msg), response.data)
                        } else if (DeliveriesAssignmentsResp::class.java.name == emptyClazzName) {
                            Result2.Success(Empty() as DeliveriesAssignmentsResp)
                        } else if (response.data == null) {
                            Result2.Failure(HttpException(message = "Response data filed required nonNull but null"))
                        } else {
                            Result2.Success(response.data)
                        }
                    }
                }
                // Every branch of the block yields a Result2, so this fallback runs only when the
                // block threw. In that case the exception is wrapped as the HttpException cause.
                parsed.getOrNull() ?: run {
                    val error = parsed.exceptionOrNull()
                    if (error == null) {
                        Result2.Failure(HttpException(message = "Unknown Error"))
                    } else {
                        Result2.Failure(HttpException(cause = error))
                    }
                }
            }
            // Failures are logged at info level and then the method returns null. HTTP, business
            // and parse errors all look the same to the caller.
            if (result is Result2.Success<DeliveriesAssignmentsResp>) {
                val deliveriesAssignments = result.data
                LogManager.logDebug("DeliveriesAssignmentsProtocol") {
                    "[request] success: ${deliveriesAssignments.toJson()}"
                }
                return deliveriesAssignments
            } else if (result is Result2.Failure<DeliveriesAssignmentsResp>) {
                LogManager.logInfo("DeliveriesAssignmentsProtocol") {
                    "[request] failed, msg: ${result.cause.message}"
                }
            }
        }
        return null
    }

    companion object {
        private const val KEY_ASSIGN_PARAM_TOKEN = "token"
        /**
         * This is evaluated once when the companion initializes. A later change to
         * GlobalConfig.apiBaseUrl does not change this URL.
         */
        val ASSIGNMENT_URL = "${GlobalConfig.apiBaseUrl}api/driver/deliveries/-/assignment"
    }

    /**
     * Subclassing TypeToken captures the full generic type BaseResponse<DeliveriesAssignmentsResp>
     * for Gson. This one serves the live path and the Alt one serves the mock path.
     */
    class DeliveriesResponseTypeToken :
        TypeToken<BaseResponse<DeliveriesAssignmentsResp>>()

    class DeliveriesResponseTypeTokenAlt :
        TypeToken<BaseResponse<DeliveriesAssignmentsResp>>()
}
