/*
 * Counts the new location samples that arrive while each order is active and reports that count
 * when the order ends. onNewLocationReported grows a single running total. onDeliveryAdded
 * snapshots that total and SystemClock.elapsedRealtime for the order id. onDeliveryRemoved
 * subtracts the snapshot from the current total and passes the count and time span to the
 * reporter. The instance registers itself with DeliveriesHelper on construction, so creating it
 * starts the tracking. State lives in atomics and a concurrent map that both the delivery
 * callbacks and the location updates touch.
 */
package com.dalveren.foody.driver.location

import android.os.SystemClock
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import delivery2.DeliveryListener
import app.delivery.MixDeliveriesItem
import app.location.check.LocationReportListener
import app.logging2.LogManager.logDebug
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

class DriverOrderPingSampler(
    private val reporter: LocationReportListener = DriverOrderPingReporter()
) : DeliveryListener {

    /**
     * Holds the previous batch of locations, kept only to tell repeated entries from new ones by
     * cTime.
     */
    private val lastLocationInfoList = AtomicReference<List<LocationInfo>>(emptyList())
    private val totalSamplingCount = AtomicLong(0)

    // orderId -> (sampling count at start, elapsed realtime at start)
    private val samplingRecords = ConcurrentHashMap<String, Pair<Long, Long>>()

    init {
        DeliveriesHelper.addOrderListener(this)
    }

    override fun onDeliveryRemoved(delivery: MixDeliveriesItem) {
        val orderId = delivery.orderId ?: return
        endRecordSamplingCount(orderId)
    }

    override fun onDeliveryAdded(delivery: MixDeliveriesItem) {
        val orderId = delivery.orderId ?: return
        startRecordSamplingCount(orderId)
    }

    private fun startRecordSamplingCount(orderId: String) {
        val currentCount = totalSamplingCount.get()
        val currentTime = SystemClock.elapsedRealtime()
        val value = currentCount to currentTime
        // putIfAbsent keeps the first start record, so a second add for the same order does not
        // reset its baseline.
        samplingRecords.putIfAbsent(orderId, value)
        logDebug(TAG) {
            "startRecordSamplingCount() >>> orderId=$orderId, currentCount=$currentCount"
        }
    }

    private fun endRecordSamplingCount(orderId: String) {
        val currentCount = totalSamplingCount.get()
        val record = samplingRecords.remove(orderId)
        if (record == null) {
            logDebug(TAG) {
                "endRecordSamplingCount() >>> Drop count for orderId=$orderId due to the count not found in memory"
            }
            // A removal with no stored start, for example an order added before this sampler
            // existed, reaches the reporter only as an error with no count.
            reporter.reportError(orderId)
            return
        }
        val (startCount, startTime) = record
        val endTime = SystemClock.elapsedRealtime()
        // Example: a total of 40 at add and 55 at removal gives a count of 15. That counts every
        // sample this sampler saw during the span, not only samples tied to this order.
        val count = currentCount - startCount
        logDebug(TAG) {
            "endRecordSamplingCount() >>> Report count for orderId=$orderId, count=$count, startTime=$startTime, endTime=$endTime,deltaS=${
                TimeUnit.MILLISECONDS.toSeconds(
                    endTime - startTime
                )
            }"
        }
        reporter.reportPingCount(orderId, count, startTime, endTime)
    }

    fun onNewLocationReported(locationInfoList: List<LocationInfo>) {
        val newLocationInfoList = locationInfoList.toList()
        val cachedLocationInfoList: List<LocationInfo> = lastLocationInfoList.get()
        lastLocationInfoList.compareAndSet(cachedLocationInfoList, newLocationInfoList)

        // Only locations whose cTime was not in the previous list count as new samples
        val cachedTimestamp = cachedLocationInfoList.map { it.cTime }
        // Example: previous cTimes [1,2,3] and new cTimes [2,3,4,5] give samples 4 and 5, so the
        // total grows by 2. Matching uses cTime alone, and an empty previous list makes every
        // entry new.
        val samples = newLocationInfoList.filter { it.cTime !in cachedTimestamp }
        if (samples.isEmpty()) {
            return
        }
        val currentCount = totalSamplingCount.get()
        totalSamplingCount.compareAndSet(currentCount, currentCount + samples.size)
        logDebug(TAG) {
            "onNewLocationReported() >>> totalSamplingCount=${totalSamplingCount.get()}"
        }
    }

    companion object {
        private const val TAG = "DriverOrderPingSampler"
    }
}
