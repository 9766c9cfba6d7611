/*
 * Polls for a location on a coroutine loop whose delay depends on the types of the ongoing orders.
 * Each pass fetches and delivers a location through the base class, then computes the next delay
 * from the current orders, so order changes take effect on the following pass.
 */
package com.dalveren.foody.driver.location.monitor

import android.location.Location
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import app.config.holder.ConfigHolder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.threading.HandlerDispatchers

class OrderTypeStrategyLocationMonitor : BaseLocationMonitor() {

    /**
     * Read once when the monitor is constructed; config changes made later are not seen by this
     * instance.
     */
    private val intervals =
        ConfigHolder.instance.getAppConfigManager().getAppConfig().locationMonitorConfig.order_type_strategy.intervalList

    private var loopJob: Job? = null

    // shortest configured interval among the ongoing orders' types, 10 seconds by default
    private fun calculateInterval(location: Location?): Long = DeliveriesHelper.onGoingOrders.mapNotNull {
        it.serviceType?.run {
            intervals.firstOrNull { item ->
                this == item.orderType
            }
        }
    }.mapNotNull {
        it.interval
    }.run {
        minOrNull() ?: 10L
    }.run {
        TimeUnit.SECONDS.toMillis(this)
    }

    override fun beginLoop() {
        // The loop runs until loopJob is cancelled; delay is where cancellation takes effect.
        loopJob = GlobalScope.launch(HandlerDispatchers.getDefaultDispatcher()) {
            while (true) {
                markLocateStart()

                getLocationAndNotify().run {
                    calculateInterval(this)
                }.also {
                    markLocateFinish(it)
                }.run {
                    delay(this)
                }
            }
        }
    }

    override fun cancelLoop() {
        loopJob?.cancel()
    }

    /**
     * The class name is the key used for the tag check in startMonitor and for clearing the tag on
     * release.
     */
    override fun getTag() = OrderTypeStrategyLocationMonitor::class.java.name
}
