/*
 * Receives QUIC connection metrics from a Cronet callback as a JSON string. When monitoring is on,
 * it parses the string and sends the result as a tracking event on the IO dispatcher.
 */
package com.dalveren.foody.driver.apm.network

import com.dalveren.cronet.service.CronetQuicMetricsListener
import com.dalveren.foody.driver.apm.network.utils.NetMonitorConfigs
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.json.parseJsonElement
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.threading.HandlerDispatchers

class QuicConnectionMetricsEventListener : CronetQuicMetricsListener {

    companion object {
        private const val TAG = "QuicMetricsReportListener"
    }

    override fun handleQuicMetrics(metrics: String) {
        if (!NetMonitorConfigs.shouldMonitor()) {
            LogManager.logDebug(TAG) { "report() >>> task disabled, ignore" }
            return
        }
        // Parsing happens on the callback thread. If parsing gives null, nothing is sent and
        // nothing is logged.
        metrics.parseJsonElement()?.let {
            // Launching in GlobalScope lets the callback return at once, and the send is not tied
            // to any lifecycle that would cancel it.
            GlobalScope.launch(HandlerDispatchers.getIoDispatcher()) {
                TrackerUtils.trackUserBehavior(
                    pageType = "foody_driver_network",
                    operation = "net_request",
                    pageSection = "quic_connection",
                    data = it
                )
                LogManager.logDebug(TAG) {
                    "report() >>> data: $it"
                }
            }
        }
    }

}
