/*
 * Tracks network connectivity through one lazily built NetworkStateMonitor and passes each change
 * on to registered callbacks. It also maps HTTP response codes to delivery outcomes. The monitor's
 * callback logs the change, notifies every listener, then records the new status. Listener
 * registration, removal and notification share the object's lock, and status queries ask the
 * monitor directly each time.
 */
package com.dalveren.luban.common.utils.net

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.NetStatusType
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.threads.NonFatalExceptionHandler
import com.dalveren.android.foody.kit.common.LazyFactory
import app.network.status.NetworkStateCallback
import app.network.status.NetworkStateMonitor

object NetMgr {
    private var currentNetworkStatus = NetStatusType.NETWORK_STATUS_UNKNOWN

    private val netChangeListeners: MutableSet<NetworkStateCallback> by LazyFactory.lz {
        // Insertion order is kept, so listeners are called in the order they were added, and
        // adding the same callback twice keeps only one entry.
        LinkedHashSet<NetworkStateCallback>()
    }

    private val connectivity: NetworkStateMonitor by LazyFactory.lz {
        // The monitor and its callback are created on the first call to getConnectivityManager,
        // including calls made through getNetworkStatus.
        NetworkStateMonitor(object : NetworkStateCallback {
            override fun onNetworkStateChanged(
                hasConnection: Boolean,
                networkState: NetStatusType
            ) {
                LLog.info("NetUtils", "network connectivity changed, networkState is $networkState")
                notifyListeners(hasConnection, networkState)
                setCurrentStatus(networkState)
            }
        })
    }

    @Synchronized
    fun notifyListeners(hasConnection: Boolean, networkState: NetStatusType) {
        // This method holds the same lock as addListener and removeListener, so those methods
        // cannot change the set mid-iteration. Each listener's Throwable is handed to
        // NonFatalExceptionHandler, so one failing callback does not stop the rest.
        for (listener: NetworkStateCallback in getListeners()) {
            try {
                listener.onNetworkStateChanged(hasConnection, networkState)
            } catch (e: Throwable) {
                NonFatalExceptionHandler.handle(e)
            }
        }
    }

    fun toDeliveryStatus(responseCode: Int): DeliveryStatus {
        // client errors other than request timeout (408) and too many requests (429) are not retried
        val retryCodes =
            (400..499).filterNot { it == 408 || it == 429 }

        // 2xx is DELIVERED, and 4xx other than 408 and 429 is FAILURE (e.g. 404). Everything else
        // is UNDELIVERED (e.g. 503), including 3xx, 408, 429, 5xx and out-of-range codes.
        return if (responseCode >= 200 && responseCode <= 299) {
            DeliveryStatus.DELIVERED
        } else if (retryCodes.contains(responseCode)) {
            DeliveryStatus.FAILURE
        } else {
            DeliveryStatus.UNDELIVERED
        }
    }

    @Synchronized
    fun addListener(listener: NetworkStateCallback) {
        val listeners: MutableSet<NetworkStateCallback> = getListeners()
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: NetworkStateCallback) {
        val listeners: MutableSet<NetworkStateCallback> = getListeners()
        listeners.remove(listener)
    }

    private fun setCurrentStatus(status: NetStatusType) {
        currentNetworkStatus = status
    }

    fun getConnectivityManager(): NetworkStateMonitor {
        return connectivity
    }

    fun getListeners(): MutableSet<NetworkStateCallback> {
        return netChangeListeners
    }

    /**
     * 查询当前网络环境
     * 数据网络、wifi、未知
     *
     * @return 当前网络环境
     * @see NetStatusType 网络环境
     */
    fun getNetworkStatus(): NetStatusType {
        return getConnectivityManager().getNetworkType()
    }

    fun getNetworkStatusName(): String {
        // Any status outside the nine listed maps to fail.
        return when (getNetworkStatus()) {
            NetStatusType.NETWORK_STATUS_WIFI -> "wifi"
            NetStatusType.NETWORK_STATUS_DATA -> "data"
            NetStatusType.NETWORK_STATUS_2G -> "2g"
            NetStatusType.NETWORK_STATUS_3G -> "3g"
            NetStatusType.NETWORK_STATUS_4G -> "4g"
            NetStatusType.NETWORK_STATUS_5G -> "5g"
            NetStatusType.NETWORK_STATUS_VPN -> "vpn"
            NetStatusType.NETWORK_STATUS_NOT_REACHABLE -> "none"
            NetStatusType.NETWORK_STATUS_UNKNOWN -> "unknown"
            else -> "fail"
        }
    }

    fun isVpnConnected(): Boolean = getNetworkStatus() == NetStatusType.NETWORK_STATUS_VPN
}
