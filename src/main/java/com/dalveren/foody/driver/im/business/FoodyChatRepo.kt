/*
 * Fetches delivery detail, SPX order detail, store info and a group's unfinished deliveries from
 * the driver API, each through a GET on the calling thread using a lazily resolved network
 * service. Every fetch runs the same pipeline: a missing response, an unsuccessful status, an
 * empty body, a thrown read or parse error, a non-zero business code or null data becomes
 * ParseResult.Failure, and anything else becomes Success. The three blocking methods turn that
 * into a Result3, while the suspend method resumes with the payload or null. The build helpers
 * append fixed paths to GlobalConfig.apiBaseUrl, and the TypeToken subclasses give Gson the full
 * generic response types.
 */
package com.dalveren.foody.driver.im.business

import androidx.annotation.WorkerThread
import app.logging2.LogManager
import app.services.SpearServiceLoader
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.common.network.emptyClazzName
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.im.business.network.error.NullNetworkServiceException
import com.dalveren.foody.driver.order.StoreInfoResp
import delivery3.DeliveriesResp
import delivery3.DeliveryDetailResp
import order2.OrderDetailResponse
import parse.ParseResult
import com.google.gson.reflect.TypeToken
import app.result3.Result2 as Result3
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object FoodyChatRepo {
    private const val TAG = "FoodyChatRepo"

    /**
     * The lookup runs only on first access through LazyFactory. The value is treated as nullable:
     * when no service is returned, every fetch skips doGet and reports "Request failed".
     */
    private val networkService = LazyFactory.create {
        SpearServiceLoader.getService(INetworkService::class.java)
    }

    /**
     * Every fetch goes through this accessor, so all of them share the one lazily created service
     * instance.
     */
    fun getNetworkService() = networkService.value

    /**
     * Get delivery detail by orderId.
     *
     * [`okhttps executed on the current thread.`] [WorkerThread]
     */
    @WorkerThread
    fun getDeliveryDetailByOrderId(orderId: String, serviceType: Int): Result3<DeliveryDetailResp> {
        // The request runs synchronously here, which is why the method is marked WorkerThread. A
        // null response means either no network service or a null result from doGet.
        val response = getNetworkService()?.doGet(buildDeliveryUrl(orderId, serviceType))
        val parsed: ParseResult<DeliveryDetailResp> = if (response == null) {
            ParseResult.Failure(HttpException(message = "Request failed"))
        } else if (!response.isSuccessful) {
            // On this path the body is never read, so it is closed explicitly to release the
            // underlying connection before the status failure is returned.
            response.body?.close()
            ParseResult.Failure(HttpException(response.code, response.message))
        } else {
            // runCatching covers reading the body, Gson parsing and the Empty cast. Any exception
            // thrown there becomes the outcome's exception rather than escaping to the caller.
            val outcome = runCatching<ParseResult<DeliveryDetailResp>> {
                // string() consumes the whole body in one read, so the parse below works on this
                // copy only.
                val bodyString = response.body?.string()
                if (bodyString.isNullOrEmpty()) {
                    ParseResult.Failure(HttpException(message = "Response body is empty"))
                } else {
                    // The TypeToken subclass carries the full generic type at runtime. Without it,
                    // erasure would leave Gson unable to tell that data must be built as
                    // DeliveryDetailResp.
                    val deliveryResponse: BaseResponse<DeliveryDetailResp>? =
                        Gsons.instance.default.fromJson<BaseResponse<DeliveryDetailResp>>(
                            bodyString,
                            DeliveryResponseType().type
                        )
                    // The order of the cases matters: the business code is checked before data.
                    // For example, {"code":5,"msg":"m"} yields BizException(5, "m") even though
                    // data is absent. {"code":0} with no data reaches the non-null check and fails
                    // there instead.
                    when {
                        deliveryResponse == null ->
                            ParseResult.Failure(HttpException(message = "Response body is empty"))
                        // Any data the server sent alongside the error code is kept in the
                        // Failure, so callers can still inspect it.
                        deliveryResponse.code != 0 ->
                            ParseResult.Failure(
                                BizException(deliveryResponse.code, deliveryResponse.msg),
                                deliveryResponse.data
                            )
                        // A payload type registered as the empty type is answered with an Empty instance
                        DeliveryDetailResp::class.java.name == emptyClazzName ->
                            ParseResult.Success(Empty() as DeliveryDetailResp)
                        // Only reached with code 0 and a non-empty payload type, so a successful
                        // code with no data is still treated as a failure.
                        deliveryResponse.data == null ->
                            ParseResult.Failure(HttpException(message = "Response data filed required nonNull but null"))
                        else -> ParseResult.Success(deliveryResponse.data)
                    }
                }
            }
            // A normal result is returned as is. A thrown exception is wrapped as the cause of an
            // HttpException. The "Unknown Error" failure is the last fallback of the chain.
            outcome.getOrNull()
                ?: outcome.exceptionOrNull()?.let { ParseResult.Failure<DeliveryDetailResp>(HttpException(cause = it)) }
                ?: ParseResult.Failure(HttpException(message = "Unknown Error"))
        }
        // Success becomes Result3.Success with the parsed payload, and Failure passes its
        // exception through unchanged. Any other ParseResult subtype is reported as
        // NullNetworkServiceException.
        return when (parsed) {
            is ParseResult.Success -> {
                val detail = parsed.value
                LogManager.logDebug(TAG) {
                    "getDeliveryDetailByOrderId() success: $detail"
                }
                Result3.Success(detail)
            }
            is ParseResult.Failure -> {
                val exception = parsed.exception
                // Failures are logged at info level with only the exception message, whereas
                // successes log the whole payload at debug level.
                LogManager.logInfo(TAG) {
                    "getDeliveryDetailByOrderId() failed. msg: ${exception.message}"
                }
                Result3.Failure(exception)
            }
            else -> {
                Result3.Failure(NullNetworkServiceException())
            }
        }
    }

    /**
     * Runs the same request and parse pipeline as getDeliveryDetailByOrderId, but uses
     * SpxOrderResponseType and the SPX order URL. Its success log leaves out the payload.
     */
    @WorkerThread
    fun getSPXOrderDetail(orderId: String): Result3<OrderDetailResponse> {
        val response = getNetworkService()?.doGet(buildSpxOrderUrl(orderId))
        val parsed: ParseResult<OrderDetailResponse> = if (response == null) {
            ParseResult.Failure(HttpException(message = "Request failed"))
        } else if (!response.isSuccessful) {
            response.body?.close()
            ParseResult.Failure(HttpException(response.code, response.message))
        } else {
            val outcome = runCatching<ParseResult<OrderDetailResponse>> {
                val bodyString = response.body?.string()
                if (bodyString.isNullOrEmpty()) {
                    ParseResult.Failure(HttpException(message = "Response body is empty"))
                } else {
                    // SpxOrderResponseType gives Gson the BaseResponse<OrderDetailResponse> type.
                    // Without it, erasure would leave the data field's type unknown.
                    val orderResponse: BaseResponse<OrderDetailResponse>? =
                        Gsons.instance.default.fromJson<BaseResponse<OrderDetailResponse>>(
                            bodyString,
                            SpxOrderResponseType().type
                        )
                    when {
                        orderResponse == null ->
                            ParseResult.Failure(HttpException(message = "Response body is empty"))
                        // A non-zero code wins over any data, exactly as in the delivery detail
                        // fetch.
                        orderResponse.code != 0 ->
                            ParseResult.Failure(
                                BizException(orderResponse.code, orderResponse.msg),
                                orderResponse.data
                            )
                        OrderDetailResponse::class.java.name == emptyClazzName ->
                            ParseResult.Success(Empty() as OrderDetailResponse)
                        orderResponse.data == null ->
                            ParseResult.Failure(HttpException(message = "Response data filed required nonNull but null"))
                        else -> ParseResult.Success(orderResponse.data)
                    }
                }
            }
            // Thrown exceptions are wrapped in HttpException here, so callers of this method see
            // only ParseResult failures, never raw exceptions.
            outcome.getOrNull()
                ?: outcome.exceptionOrNull()?.let { ParseResult.Failure<OrderDetailResponse>(HttpException(cause = it)) }
                ?: ParseResult.Failure(HttpException(message = "Unknown Error"))
        }
        return when (parsed) {
            is ParseResult.Success -> {
                val detail = parsed.value
                LogManager.logDebug(TAG) {
                    "get spx order detail success."
                }
                Result3.Success(detail)
            }
            is ParseResult.Failure -> {
                val exception = parsed.exception
                LogManager.logInfo(TAG) {
                    "get spx order detail failed. msg=${exception.message}"
                }
                Result3.Failure(exception)
            }
            else -> {
                Result3.Failure(NullNetworkServiceException())
            }
        }
    }

    /**
     * Get store info by storeId.
     *
     * [`okhttps executed on the current thread.`] [WorkerThread]
     */
    @WorkerThread
    fun getStoreInfo(storeId: String): Result3<StoreInfoResp> {
        // The store id is placed straight into the path by buildStoreUrl. Everything after that
        // follows the shared pipeline with StoreInfoResponseType.
        val response = getNetworkService()?.doGet(buildStoreUrl(storeId))
        val parsed: ParseResult<StoreInfoResp> = if (response == null) {
            ParseResult.Failure(HttpException(message = "Request failed"))
        } else if (!response.isSuccessful) {
            // The unread error body is closed here, as in the other fetches.
            response.body?.close()
            ParseResult.Failure(HttpException(response.code, response.message))
        } else {
            val outcome = runCatching<ParseResult<StoreInfoResp>> {
                val bodyString = response.body?.string()
                if (bodyString.isNullOrEmpty()) {
                    ParseResult.Failure(HttpException(message = "Response body is empty"))
                } else {
                    val storeInfoResponse: BaseResponse<StoreInfoResp>? =
                        Gsons.instance.default.fromJson<BaseResponse<StoreInfoResp>>(
                            bodyString,
                            StoreInfoResponseType().type
                        )
                    when {
                        storeInfoResponse == null ->
                            ParseResult.Failure(HttpException(message = "Response body is empty"))
                        // A business error keeps any store data the server returned inside the
                        // Failure.
                        storeInfoResponse.code != 0 ->
                            ParseResult.Failure(
                                BizException(storeInfoResponse.code, storeInfoResponse.msg),
                                storeInfoResponse.data
                            )
                        StoreInfoResp::class.java.name == emptyClazzName ->
                            ParseResult.Success(Empty() as StoreInfoResp)
                        storeInfoResponse.data == null ->
                            ParseResult.Failure(HttpException(message = "Response data filed required nonNull but null"))
                        else -> ParseResult.Success(storeInfoResponse.data)
                    }
                }
            }
            outcome.getOrNull()
                ?: outcome.exceptionOrNull()?.let { ParseResult.Failure<StoreInfoResp>(HttpException(cause = it)) }
                ?: ParseResult.Failure(HttpException(message = "Unknown Error"))
        }
        // The payload is logged at debug level on success, and the exception message at info level
        // on failure.
        return when (parsed) {
            is ParseResult.Success -> {
                val storeInfo = parsed.value
                LogManager.logDebug(TAG) {
                    "getStoreInfo(). success: $storeInfo"
                }
                Result3.Success(storeInfo)
            }
            is ParseResult.Failure -> {
                val exception = parsed.exception
                LogManager.logInfo(TAG) {
                    "getStoreInfo() failed. msg: ${exception.message}"
                }
                Result3.Failure(exception)
            }
            else -> {
                Result3.Failure(NullNetworkServiceException())
            }
        }
    }

    /**
     * Get delivery list by group id.
     *
     * [`okhttps executed on the current thread.`] [WorkerThread]
     */
    @WorkerThread
    suspend fun getUnfinishedDeliveriesByGroupId(groupId: String, serviceType: Int): DeliveriesResp? =
        suspendCoroutine { continuation ->
            val response = getNetworkService()?.doGet(buildDriverDeliveriesUrl(groupId, serviceType))
            // suspendCoroutine runs this block at once on the current thread, so the GET still
            // blocks whatever thread the coroutine is on. Every branch below calls resume exactly
            // once.
            val parsed: ParseResult<DeliveriesResp> = if (response == null) {
                ParseResult.Failure(HttpException(message = "Request failed"))
            } else if (!response.isSuccessful) {
                response.body?.close()
                ParseResult.Failure(HttpException(response.code, response.message))
            } else {
                val outcome = runCatching<ParseResult<DeliveriesResp>> {
                    val bodyString = response.body?.string()
                    if (bodyString.isNullOrEmpty()) {
                        ParseResult.Failure(HttpException(message = "Response body is empty"))
                    } else {
                        val deliveryListResponse: BaseResponse<DeliveriesResp>? =
                            Gsons.instance.default.fromJson<BaseResponse<DeliveriesResp>>(
                                bodyString,
                                DeliveryListResponseType().type
                            )
                        when {
                            deliveryListResponse == null ->
                                ParseResult.Failure(HttpException(message = "Response body is empty"))
                            // A non-zero code produces a BizException, but unlike the other
                            // methods this failure is later reduced to a bare null for the caller.
                            deliveryListResponse.code != 0 ->
                                ParseResult.Failure(
                                    BizException(deliveryListResponse.code, deliveryListResponse.msg),
                                    deliveryListResponse.data
                                )
                            DeliveriesResp::class.java.name == emptyClazzName ->
                                ParseResult.Success(Empty() as DeliveriesResp)
                            deliveryListResponse.data == null ->
                                ParseResult.Failure(HttpException(message = "Response data filed required nonNull but null"))
                            else -> ParseResult.Success(deliveryListResponse.data)
                        }
                    }
                }
                // A thrown parse or read error is wrapped as an HttpException cause, then logged
                // and reported as null below.
                outcome.getOrNull()
                    ?: outcome.exceptionOrNull()?.let { ParseResult.Failure<DeliveriesResp>(HttpException(cause = it)) }
                    ?: ParseResult.Failure(HttpException(message = "Unknown Error"))
            }
            when (parsed) {
                is ParseResult.Success -> {
                    val deliveries = parsed.value
                    LogManager.logDebug(TAG) {
                        "getDeliveriesByGroupId() success: $deliveries"
                    }
                    // A Success always carries a non-null payload or Empty, so a null result from
                    // this method means some failure happened.
                    continuation.resume(deliveries)
                }
                is ParseResult.Failure -> {
                    val exception = parsed.exception
                    LogManager.logInfo(TAG) {
                        "getDeliveriesByGroupId() failed. msg: ${exception.message}"
                    }
                    // The exception is only logged, so callers cannot tell an HTTP error from a
                    // business error or a parse error.
                    continuation.resume(null)
                }
                else -> {
                    // Any other ParseResult subtype also resumes with null, which keeps the
                    // continuation from being left unresumed.
                    continuation.resume(null)
                }
            }
        }

    /**
     * The path has no leading slash, so apiBaseUrl is expected to end with one. For example, base
     * B, orderId "42" and serviceType 3 give B +
     * "api/driver/deliveries/-/orders/42/delivery?service_type=3".
     */
    fun buildDeliveryUrl(orderId: String, serviceType: Int): String {
        return GlobalConfig.apiBaseUrl + "api/driver/deliveries/-/orders/" + orderId + "/delivery?service_type=" +
            serviceType
    }

    /**
     * The order id is appended as the last path segment with no query string. For example, id "7"
     * gives B + "api/driver/spx/orders/7".
     */
    fun buildSpxOrderUrl(orderId: String): String {
        return GlobalConfig.apiBaseUrl + "api/driver/spx/orders/" + orderId
    }

    /**
     * For example, storeId "9" gives B + "api/driver/stores/9". The id is inserted exactly as
     * given.
     */
    fun buildStoreUrl(storeId: String): String {
        return GlobalConfig.apiBaseUrl + "api/driver/stores/" + storeId
    }

    fun buildDriverDeliveriesUrl(groupId: String, serviceType: Int): String {
        // filter_type is always 1 here, and only groupId and serviceType vary. For example, group
        // "g1" and serviceType 2 give B +
        // "api/driver/driver-deliveries/g1?filter_type=1&service_type=2".
        return GlobalConfig.apiBaseUrl + "api/driver/driver-deliveries/" + groupId + "?filter_type=1&service_type=" +
            serviceType
    }

    /**
     * Each of these empty TypeToken subclasses pins one generic BaseResponse type for its matching
     * fetch. A fresh instance is created on every parse.
     */
    class DeliveryResponseType : TypeToken<BaseResponse<DeliveryDetailResp>>()

    class SpxOrderResponseType : TypeToken<BaseResponse<OrderDetailResponse>>()

    class StoreInfoResponseType : TypeToken<BaseResponse<StoreInfoResp>>()

    class DeliveryListResponseType : TypeToken<BaseResponse<DeliveriesResp>>()
}
