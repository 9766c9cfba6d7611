/*
 * Sends a driver's take-order and drop-order requests to the delivery backend and reports the take
 * outcome through LiveData. The public takeOrder first drops the request if the take end time has
 * passed by NTP time, or if no order has a service type. Otherwise it hands off to the overloaded
 * takeOrder, which builds the JSON body and posts the result to orderResult. When a successful
 * take carries a face verification task id, an SlcTask is also posted to assignedTask.
 * dropHovOrder takes an SlcTask with the same two ids, and the companion computes the
 * driver-to-store distance from the latest location.
 */
package com.dalveren.foody.driver.order.assiged

import android.location.Location
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.result2.Result2 as ApiResult
import app.delivery2.BusinessInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.common.network.fromJson
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.security.SecuritySDK
import com.dalveren.foody.driver.tracker.boussole.Boussole
import delivery.DeliveryLocation
import delivery.TakeOrderActionResp
import kotlin.Lazy
import app.location2.LocationSourceImpl2
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import prefs.Result2
import app.services.SpearServiceLoader
import slc.SlcTask

class AssignOrderRepo {
    /**
     * Resolved on the first getNetworkService call and may be null; a null service makes takeOrder
     * post an HttpException failure and dropHovOrder return false.
     */
    private val mNetworkService: Lazy<INetworkService?> =
        LazyFactory.create { SpearServiceLoader.getService(INetworkService::class.java) }
    /**
     * Holds the latest take outcome: Success with the driver delivery order id, or Failure with
     * its cause. postValue lets any coroutine thread update it.
     */
    private val orderResult: MutableLiveData<Result2<String>> = MutableLiveData()
    /**
     * Only filled when a successful take response has a non-blank face verification task id.
     */
    private val assignedTask: MutableLiveData<SlcTask> = MutableLiveData()

    suspend fun takeOrder(
        pushArriveTime: String?,
        takeEndTime: String?,
        orderInfoList: List<BusinessInfo>,
    ) {
        // Captured once, so the log lines and the req_time field carry the same value.
        val requestTime = NtpTimeProvider.instance.ntpTime.toString()
        // The overtime check has already posted its own failure to orderResult, so this branch
        // only logs and returns.
        if (checkTakeEndTimeOvertime(takeEndTime)) {
            LogManager.logInfo(TAG) { "intercept taken order request because it is overtime. pushArriveTime = $pushArriveTime. currentTime=$requestTime, takeEndTime = $takeEndTime." }
            return
        }
        LogManager.logWarning(TAG) { "send taken order request. pushArriveTime = $pushArriveTime. currentTime=$requestTime, takeEndTime = $takeEndTime." }
        // The first non-null service type in list order wins; for types [null, 2, 1] the request
        // is sent with 2.
        val serviceType = orderInfoList.find { it.serviceType != null }?.serviceType
        if (serviceType == null) {
            orderResult.postValue(
                Result2.Failure(
                    NullPointerException("takeOrder() serviceType must not be null")
                )
            )
            Boussole.instance.error(80_20_0002)
            return
        }
        takeOrder(orderInfoList, pushArriveTime, requestTime, serviceType)
    }

    @VisibleForTesting
    suspend fun checkTakeEndTimeOvertime(takeEndTime: String?): Boolean {
        if (takeEndTime != null) {
            takeEndTime.safelyToLong()?.let {
                val currentTime = NtpTimeProvider.instance.ntpTime
                if (currentTime > it) {
                    val bizException =
                        BizException(1170005, "Delivery Token Encode, Decode or Validate error")
                    orderResult.postValue(Result2.Failure(bizException))
                    return true
                }
            }
        }
        return false
    }

    suspend fun takeOrder(
        orderInfoList: List<BusinessInfo>,
        pushArriveTime: String?,
        requestTime: String,
        serviceType: Int,
    ) {
        LogManager.logWarning(TAG) { "takeStackOrder request going to send" }
        // A null network service or a null doPost result both become a Failure with HttpException,
        // so the when below always sees Success or Failure.
        val requestResult: ApiResult<TakeOrderActionResp> =
            getNetworkService()?.doPost(getTakeUrl(), JsonObject().apply {
                // The token is read from the first order only; an empty list sends a null token.
                addProperty("token", orderInfoList.getOrNull(0)?.token)
                addProperty("recv_time", pushArriveTime)
                addProperty("req_time", requestTime)
                addProperty("service_type", serviceType)
                // An entry is added only when every putString in the chain returns non-null. A
                // missing device fingerprint is sent as an empty string rather than skipping the
                // entry.
                val antiFrauds = JsonArray()
                // Only orders with service type 1 get an anti-fraud entry
                orderInfoList.forEach {
                    if (it.serviceType == 1) {
                        JsonObject()
                            .putString("store_id", it.storeId)
                            ?.putString("order_id", it.orderId)
                            ?.putString("sps_df", SecuritySDK.instance.getDeviceFingerPrint() ?: "")
                            ?.let {
                                antiFrauds.add(it)
                            }
                    }
                }
                // The array is always sent, even when empty, for example when no order has service
                // type 1.
                add("anti_frauds", antiFrauds)
                val locationSource = LocationSourceImpl2.getLatestBestLocation()
                    ?.let {
                        JsonObject().apply {
                            addProperty("latitude", it.latitude)
                            addProperty("longitude", it.longitude)
                        }
                    }
                // accept_location is left out of the body entirely when no location is known.
                locationSource?.let {
                    add("accept_location", it)
                }
                // Like serviceType, the first non-null assignment id among the orders is used.
                orderInfoList.find { it.assignmentId != null }?.assignmentId?.let {
                    addProperty("assignment_id", it)
                }
            })?.fromJson<TakeOrderActionResp>()
                ?: ApiResult.Failure(HttpException(message = "Request failed"))

        when (requestResult) {
            is ApiResult.Success -> {
                LogManager.logWarning(TAG) { "Take order success! driver_delivery_order_id is ${requestResult.data.driverDeliveryOrderId}" }
                orderResult.postValue(Result2.Success(requestResult.data.driverDeliveryOrderId))
                // The SlcTask gets trigger type 3. Its expireTime becomes null if the response has
                // none or it does not parse as a long.
                if (!requestResult.data.faceVerificationTaskId.isNullOrBlank()) {
                    assignedTask.postValue(
                        SlcTask(
                            triggerType = 3,
                            slcTaskId = requestResult.data.faceVerificationTaskId,
                            expireTime = requestResult.data.expireTime?.safelyToLong(),
                            driverDeliveryOrderId = requestResult.data.driverDeliveryOrderId
                        )
                    )
                }
            }
            is ApiResult.Failure -> {
                LogManager.logError(TAG) { "Take order failed. ${requestResult.cause}" }
                orderResult.postValue(Result2.Failure(requestResult.cause))
                // Reports the same code as the missing-service-type path in the public takeOrder.
                Boussole.instance.error(80_20_0002)
            }
        }
    }

    /**
     * Asks the backend to drop a taken order tied to a face verification task and returns whether
     * the drop counts as done. It returns false without any request when either id is null.
     */
    internal suspend fun dropHovOrder(
        slcTask: SlcTask
    ) : Boolean {
        if (slcTask.driverDeliveryOrderId == null || slcTask.slcTaskId == null) {
            return false
        }

        LogManager.logWarning(TAG) { "dropHovOrder() >>> $slcTask" }

        val response = getNetworkService()?.doPost(dropOrderUrl, JsonObject().apply {
            addProperty("driver_delivery_order_id", slcTask.driverDeliveryOrderId)
            addProperty("accept_face_verification_task_id", slcTask.slcTaskId)
        })?.fromJson<Empty>()

        // The else branch covers a null response, which happens when there is no network service
        // or doPost returns null.
        return when (response) {
            is ApiResult.Success -> {
                LogManager.logWarning(TAG) { "dropHovOrder() >>> success" }
                true
            }
            is ApiResult.Failure -> {
                LogManager.logWarning(TAG) { "dropHovOrder() >>> failed, ${response.cause}" }
                // A business error with code 11170001 is also treated as dropped
                when (val cause = response.cause) {
                    is BizException -> {
                        // Any other business code, and any non-business failure, returns false.
                        cause.code == 11170001
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> false
        }
    }

    @VisibleForTesting
    fun getNetworkService() = mNetworkService.value

    /**
     * Exposes orderResult read-only so observers cannot post to it.
     */
    fun getOrderResult(): LiveData<Result2<String>> = orderResult

    /**
     * Exposes assignedTask read-only.
     */
    fun getAssignedTask(): LiveData<SlcTask> = assignedTask

    companion object {
        private const val TAG = "order.AssignOrderRepo"

        /**
         * Returns the straight-line distance in whole meters as a string, truncated toward zero,
         * so 152.8 m gives "152". It fails when no current location is available.
         */
        fun calculateDistanceByLatLon(storeLocation: DeliveryLocation): Result2<String> {
            return getCurrentLocation()?.let { location ->
                FloatArray(1).let {
                    Location.distanceBetween(
                        location.latitude,
                        location.longitude,
                        storeLocation.latitude,
                        storeLocation.longitude,
                        it,
                    )
                    // distanceBetween writes its result in meters into slot 0. The fallback 0f
                    // only applies if that slot were missing.
                    val rawDistance = it.getOrNull(0) ?: 0f
                    val distance = rawDistance.toInt()
                    LogManager.logDebug(TAG) { "the distance between driver and merchant is $distance m." }
                    return@let Result2.Success<String>(distance.toString())
                }
            } ?: Result2.Failure(NullPointerException("LocationRepository is null"))
        }

        fun getCurrentLocation(): Location? {
            //Try to get last best
            return LocationSourceImpl2.getLatestBestLocation()
        }

        @VisibleForTesting
        val dropOrderUrl =
            "${GlobalConfig.instance.apiBaseUrl}api/driver/driver-deliveries/-/action/drop_hvo_delivery"

    }

    @VisibleForTesting
    fun getTakeUrl(): String {
        return "${GlobalConfig.instance.apiBaseUrl}api/driver/driver-deliveries/-/action/take"
    }
}
