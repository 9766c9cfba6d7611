/*
 * Sends driver order-assignment reports to the backend. Assigned and declined orders each get an
 * event report with event type 1 or 2, the driver's rounded location, the order ids and an assign
 * type. A declined order also gets a separate decline request with auto-take, assignment-type and
 * abort details. Network errors are caught and only logged, so callers never see a failure.
 */
package com.dalveren.foody.driver.order.algoreport

import android.location.Location
import app.delivery2.BusinessInfo
import app.location2.LocationSourceImpl2
import app.logging2.LogManager
import app.result2.Result2.Failure
import app.result2.Result2.Success
import app.services.SpearServiceLoader
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.gson.toPrintJson
import com.dalveren.foody.common.network.toResult2
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnIo
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnMain
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.user.UserManager
import delivery2.AssignmentDeclineApi
import delivery2.AssignmentDeclineApi.AssignedOrder
import delivery2.AssignmentDeclineApi.DeclineRequest
import delivery2.AssignmentDeclineApi.GeoLocation
import driverevent.DriverEventApi
import java.math.BigDecimal
import kotlinx.coroutines.Job
import report.AlgoAssignReportContent
import report.AlgoAssignReportResp
import report.PopupReportAssignment
import report.PopupReportDriverLocation
import report.PopupReportEventInfo

object AlgoAssignOrderReportUtils {

    /**
     * Resolved on first use. If it is null, every request below yields a null response and only
     * logging happens.
     */
    private val networkService by fastLazy {
        SpearServiceLoader.getService(INetworkService::class.java)
    }

    fun reportOrderAssigned(orderInfo: List<BusinessInfo>, isStackOrder:Boolean) {
        // Event type 1 marks an assignment.
        reportInternal(orderInfo, 1, isStackOrder)
    }

    fun reportOrderDeclined(orderInfo: List<BusinessInfo>, isStackOrder:Boolean,autoTakeEnable:Int?,  assignmentType: Int?, abortType: Int) {
        // Event type 2 marks a decline. The same orders are then sent again as a decline request
        // carrying the extra decline fields.
        reportInternal(orderInfo, 2, isStackOrder)

        reportAssignmentDecline(orderInfo, autoTakeEnable,assignmentType,abortType)
    }

    private fun reportInternal(orderInfo: List<BusinessInfo>, eventType: Int, isStackOrder:Boolean) {
        launchOnMain {
            // Event info, including the location lookup, is built even when the list is empty,
            // before the emptiness check below.
            val eventInfo = getEventInfo(orderInfo, isStackOrder)
            val requestBody = AlgoAssignReportContent(
                eventType = eventType,
                uploadTime = System.currentTimeMillis(),
                eventInfo = eventInfo
            )
            LogManager.logDebug("AlgoAssignOrderReportUtils") { "reportInternal() >>> requestBody=${requestBody.toPrintJson()} " }
            // An empty order list skips the network call, so resp stays null and ends in the
            // "resp=null" log.
            val resp: AlgoAssignReportResp? = if (orderInfo.isEmpty()) {
                LogManager.logInfo("AlgoAssignOrderReportUtils") { "no order in list!" }
                null
            } else {
                // runCatching turns any thrown exception into null. A missing service, a failed
                // call and an empty list therefore all end in the same null branch.
                runCatching {
                    networkService?.getRetrofitClient(GlobalConfig.apiBaseUrl)
                        ?.create(DriverEventApi::class.java)
                        ?.reportEvent(requestBody)
                }.getOrNull()
            }
            LogManager.logDebug("AlgoAssignOrderReportUtils") { "reportInternal() >>> resp=${resp?.toPrintJson()} " }

            // Only a non-zero code is logged as a failure. Code 0 produces no further log.
            resp?.let {
                if (it.code!=0){
                    LogManager.logVerbose("AlgoAssignOrderReportUtils") { "reportInternal() >>> failed! code=${it.code}, msg=${it.msg}" }
                }
            }?:LogManager.logVerbose("AlgoAssignOrderReportUtils") { "reportInternal() >>> resp=null" }
        }
    }

    private suspend fun getEventInfo(orderInfo: List<BusinessInfo>, isStackOrder:Boolean): PopupReportEventInfo {
        val location = LocationSourceImpl2.getLatestLocation()
        LogManager.logDebug("AlgoAssignOrderReportUtils") { "getEventInfo() >>> location=$location" }
        // Without a known location, both coordinates are sent as 0.0 rather than omitted.
        val driverLocation = PopupReportDriverLocation(
            latitude = location?.let { it.latitude.roundCoordinate() } ?: 0.0,
            longitude = location?.let { it.longitude.roundCoordinate() } ?: 0.0
        )
        // deliveryId and storeId stay null when absent. All ids are converted with safelyToLong.
        val assignmentList = orderInfo.map {
            PopupReportAssignment(
                deliveryOrderId = it.deliveryId?.safelyToLong(),
                orderId = it.orderId.safelyToLong(), //always non-null
                storeId = it.storeId?.safelyToLong()
            )
        }
        return PopupReportEventInfo(
            driverId = UserManager.getUserProfile().profile.id.safelyToLong() ?: 0,
            driverLocation = driverLocation,
            // stacked orders are always reported with assign type 4
            assignType = if(orderInfo.getOrNull(0)?.assignType ==4 || isStackOrder) {
                4
            } else {
                orderInfo.getOrNull(0)?.assignType ?: 1
            },
            autoTakeEnabled = orderInfo.getOrNull(0)?.autoTakeEnabled,
            assignmentList = assignmentList
        )
    }
    /**
     * Rounds half-up to 7 decimal places via BigDecimal built from the double's exact binary
     * value, e.g. 31.123456789 becomes 31.1234568.
     */
    fun Double.roundCoordinate(): Double {
        val roundedCoordinate = BigDecimal(this).setScale(
            7,
            BigDecimal.ROUND_HALF_UP
        ).toDouble()
        return roundedCoordinate
    }


    /**
     * Returns the Job so a caller can wait on or cancel the request. reportOrderDeclined does not
     * keep it.
     */
    fun reportAssignmentDecline(orderInfo: List<BusinessInfo>, autoTakeEnable:Int?,  assignmentType: Int?, abortType: Int): Job {
        return launchOnIo {

            // Uses the assignmentId of the first order that has one, or null when no order does.
            val logId: String? = orderInfo.firstOrNull { it.assignmentId!=null }?.assignmentId

            val assignedOrders = orderInfo.map {
                AssignedOrder(
                    deliveryId = it.deliveryId,
                    orderId = it.orderId,
                    storeId = it.storeId,
                    serviceType = it.serviceType
                )
            }
            // A missing location sends a null location field here, unlike the 0.0 coordinates used
            // in the event report.
            val location = LocationSourceImpl2.getLatestLocation().toLatLng()

            val requestBody = DeclineRequest(
                assignType = assignmentType,
                autoTakeEnable = autoTakeEnable,
                assignedOrders = assignedOrders,
                location = location,
                assignmentId = logId,
                abortType = abortType
            )
            LogManager.logWarning("AlgoAssignOrderReportUtils") { "reportAssignmentDecline() >>> req:\n$requestBody" }
            // Exceptions become a null response before conversion. Success is logged at warning
            // level and a failure's cause at verbose level.
            val response = runCatching {
                networkService?.getRetrofitClient(GlobalConfig.apiBaseUrl)
                    ?.create(AssignmentDeclineApi::class.java)
                    ?.declineAssignment(requestBody)
            }.getOrNull()
            val result = response.toResult2()
            if(result is Success){
                LogManager.logWarning("AlgoAssignOrderReportUtils") { "reportAssignmentDecline() >>> suc." }
            }
            if(result is Failure){
                LogManager.logVerbose("AlgoAssignOrderReportUtils") { "reportAssignmentDecline() >>> e:${result.cause}" }
            }
        }
    }


    private fun Location?.toLatLng(): GeoLocation? {
        // A null location maps to null. Otherwise both coordinates are rounded with
        // roundCoordinate.
        if(this==null)return null
        return GeoLocation(
            lat = latitude.roundCoordinate(),
            lng = longitude.roundCoordinate()
        )
    }

}
