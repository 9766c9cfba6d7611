/*
 * Keeps the process-wide queue of ongoing deliveries and tells listeners when it changes. Orders
 * enter one at a time through addOnGoingOrder, or the whole queue is replaced by setOnGoingOrders,
 * which works out which orders ended by comparing snapshots taken before and after.
 * DeliveryListener instances get per-order added and removed callbacks, while
 * OnOrdersChangedListener instances get a plain change signal after each update. refresh throttles
 * requests and hands the fetch to DeliveriesDiff.
 */
package com.dalveren.foody.driver.order.business

import androidx.annotation.AnyThread
import com.dalveren.foody.driver.global.ntp.NtpHelper
import com.dalveren.foody.driver.location.business.model.BriefLocation
import com.dalveren.foody.driver.order.DeliveriesDiff
import app.delivery.MixDeliveriesItem
import app.order.parser.DeliveryListParser.DeliveryListResp
import delivery2.DeliveryListener
import app.logging2.LogManager
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

object DeliveriesHelper {

    private const val TAG = "DeliveriesHelper"

    /**
     * Concurrent queue readable from any thread; outside code can read and iterate it but cannot
     * replace it.
     */
    var onGoingOrders = ConcurrentLinkedQueue<MixDeliveriesItem>()
        private set
    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop is
     * iterating.
     */
    private val orderListeners = CopyOnWriteArrayList<DeliveryListener>()
    private val changeListeners = CopyOnWriteArrayList<OnOrdersChangedListener>()

    val onGoingOrderCount: Int
        get() = onGoingOrders.size

    fun addOnGoingOrder(
        orderId: String?,
        originLat: Double?,
        originLon: Double?,
        destLat: Double?,
        destLon: Double?
    ) {
        // An id already in the queue is ignored and fires no callbacks; missing coordinates become
        // 0.0.
        if (!onGoingOrders.any { it.orderId == orderId }) {
            val newOrder = MixDeliveriesItem(
                orderId = orderId,
                storeAddress = BriefLocation(
                    lat = originLat ?: 0.0,
                    lon = originLon ?: 0.0
                ),
                deliveryAddress = BriefLocation(
                    lat = destLat ?: 0.0,
                    lon = destLon ?: 0.0
                )
            )
            onGoingOrders.add(newOrder)
            LogManager.logDebug(TAG) { "onOrderStart() >>> ${newOrder.orderId}" }
            orderListeners.forEach { listener -> listener.onDeliveryAdded(newOrder) }
            notifyListeners()
        }
    }

    private fun notifyListeners() {
        changeListeners.forEach { it.onOrdersChanged() }
    }

    private var lastRefreshTime = 0L
    fun refresh() {
        LogManager.logDebug(TAG) { "Deliveries refresh" }

        // Skip refreshes requested within 10 seconds of the last one
        if (NtpHelper.getRealTimeStamp() - lastRefreshTime < 10000) {
            LogManager.logDebug(TAG) { "lastUpdateTime : $lastRefreshTime, too near skip refresh" }
            return
        }
        // The time is recorded before the fetch is enqueued, so a call 4000 ms after this one is
        // skipped because 4000 < 10000.
        lastRefreshTime = NtpHelper.getRealTimeStamp()

        val deliveriesDiff = DeliveriesDiff
        deliveriesDiff.enqueueFetch()
    }

    fun setOnGoingOrders(deliveries: List<MixDeliveriesItem>?) {
        LogManager.logDebug(TAG) { "setOnGoingOrders() >>> ${deliveries?.map { it.orderId }}" }

        // Snapshot the old contents before clearing, since the ended-order diff below needs them.
        val lastCurrentOrdersCopy = ArrayList(onGoingOrders)

        // A null list empties the queue, so every previous order that has an id counts as ended.
        onGoingOrders.clear()
        if (deliveries != null) {
            onGoingOrders.addAll(deliveries)
        }

        val currentOrdersCopy = ArrayList(onGoingOrders)

        // Orders that were ongoing before but are missing now have ended
        val endOrders = ArrayList<MixDeliveriesItem>()
        // Example: last [A, B] and current [B, C] give endOrders [A]; C gets no onDeliveryAdded
        // here, and items with a null id are never reported.
        lastCurrentOrdersCopy.forEach { lastOrder ->
            val orderId = lastOrder?.orderId
            if (orderId != null &&
                currentOrdersCopy.none { orderId == it?.orderId }
            ) {
                endOrders.add(lastOrder)
            }
        }

        LogManager.logDebug(TAG) {
            "compute diff >>>\n" +
                    "last=${lastCurrentOrdersCopy.map { it?.orderId }}\n" +
                    "curr=${currentOrdersCopy.map { it?.orderId }}\n" +
                    "endOrders=${endOrders.map { it.orderId }}\n"
        }
        endOrders.forEach {
            LogManager.logDebug(TAG) { "onOrderEnd() >>> ${it.orderId}" }
            orderListeners.forEach { listener -> listener.onDeliveryRemoved(it) }
        }

        // Change listeners fire on every call, even when no order ended.
        notifyListeners()
    }

    @AnyThread
    fun addOrderListener(listener: DeliveryListener) {
        orderListeners.addIfAbsent(listener)
    }

    fun addChangeListener(listener: OnOrdersChangedListener) {
        changeListeners.addIfAbsent(listener)
    }

    /**
     * Passes the DeliveriesDiff fetch result through unchanged.
     */
    suspend fun fetchDiffResult(): Result<DeliveryListResp> {
        return DeliveriesDiff.fetchDeliveries()
    }

    fun removeChangeListener(listener: OnOrdersChangedListener) {
        changeListeners.remove(listener)
    }

    interface OnOrdersChangedListener {
        fun onOrdersChanged()
    }
}
