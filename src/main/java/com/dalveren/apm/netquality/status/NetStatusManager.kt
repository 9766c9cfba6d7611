/*
 * Tracks the current network type and tells registered listeners when it changes. System callbacks
 * arrive once init registers netStatusCallback, and getNetType also polls; both paths end in
 * refreshNetState, which stores the new NetworkInfo and type under the object's lock. A type
 * change after the first reading clears per-network state and the request recorder, then schedules
 * a delayed, debounced notification on the main thread.
 */
package com.dalveren.apm.netquality.status

import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.SystemClock
import com.dalveren.apm.base.ApmGlobal
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.thread.ApmDispatcher
import com.dalveren.apm.base.utils.AndroidVersion
import com.dalveren.apm.netquality.extension.toNetType
import com.dalveren.apm.netquality.request.NetRequestRecorder
import com.dalveren.apm.netquality.utils.NetworkUtils
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NetStatusManager(private val requestRecorder: NetRequestRecorder) {
    companion object {
        private const val UPDATE_INTERNAL = 5000L
        private const val DELAY_MILLIS = 1000L
        private const val TAG = "NetworkObserver"
    }

    //多线程共享变量用volatile修饰，保证多线程之间的可见性和有序性
    @Volatile
    var netInfo: NetworkInfo? = null

    private val listeners = CopyOnWriteArraySet<NetStatusListener>()

    /**
     * Sequence number of scheduled notifications; only the newest one is delivered.
     */
    private val mesNum = AtomicInteger()
    @Volatile
    private var netType = NetType.INIT

    @Volatile
    private var lastUpdateTime = 0L

    /**
     * Stays true until a connected NetworkInfo is seen; while true, notifications skip the delay
     * and async refreshes skip the throttle.
     */
    @Volatile
    private var neverConnected = true

    /**
     *  网络是否被阻塞，由 onBlockedStatusChanged 更新
     */
    var blocked = false
        private set

    /**
     * 拥有的功能。
     * {@link NetworkCapabilities#hasCapability(int)}
     */
    var capabilities: NetworkCapabilities? = null
        private set

    /**
     * 链路信息
     * {@link LinkProperties}
     */
    var linkProperties: LinkProperties? = null
        private set

    private val netStatusCallback = object : NetChangeListener {
        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            this@NetStatusManager.blocked = blocked
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            capabilities = networkCapabilities
        }

        override fun onChange(network: Network?, networkInfo: NetworkInfo?, connected: Boolean) {
            // Callbacks that pass only a Network get their NetworkInfo looked up for it.
            val info = if (networkInfo == null && network != null) {
                NetworkUtils.getNetworkInfo(ApmGlobal.appContext, network)
            } else {
                networkInfo
            }
            this@NetStatusManager.refreshNetState(info)
        }

        override fun onLinkPropertiesChanged(network: Network, networkLinkProperties: LinkProperties) {
            linkProperties = networkLinkProperties
        }
    }

    private fun deliverNetChangedEvent() {
        // Reads netType at delivery time, so listeners get the latest type; INIT and NONE give
        // onDisconnect, WIFI gives onWifi, and every other type, UNKNOWN included, gives onMobile.
        val state = netType
        ApmLog.i(TAG, "[deliverNetChangedEvent] ${state.info}")

        when {
            !state.available() -> listeners.forEach { it.onDisconnect() }

            state.isWifi() -> listeners.forEach { it.onWifi() }

            else -> listeners.forEach { it.onMobile() }
        }
    }

    fun getNetType(): NetType {
        // The first call refreshes on the calling thread; later calls return the cached type and
        // start a throttled background refresh, so the result can lag.
        if (netType == NetType.INIT) {
            synchronized(this) { refreshNetState() }
        } else {
            refreshNetStateAsync()
        }
        return netType
    }

    @Synchronized
    private fun refreshNetState(info: NetworkInfo? = NetworkUtils.getNetworkInfo()) {
        if (neverConnected && info?.isConnected == true) {
            ApmLog.i(TAG, "connected first time")
            neverConnected = false
        }
        val oldType = netType
        netInfo = info
        val newType = info?.toNetType() ?: NetType.NONE
        netType = newType

        // Leaving INIT is the first reading, not a change, so it neither resets state nor
        // notifies.
        if (newType != oldType && oldType != NetType.INIT) {
            ApmLog.i(TAG, "[netStateChanged] from ${oldType.info} to ${newType.info}")
            resetNetwork()
            // Example: WIFI to NONE then to M_4G within a second schedules indexes 1 and 2; the
            // first wakes to find mesNum at 2 and is skipped, the second delivers onMobile.
            val msgIndex = mesNum.incrementAndGet()
            GlobalScope.launch(Dispatchers.Main) {
                if (!neverConnected) {
                    delay(DELAY_MILLIS)
                }
                if (mesNum.get() == msgIndex) {
                    deliverNetChangedEvent()
                } else {
                    ApmLog.i(TAG, "[handleMessage] ignore by diff [$mesNum:$msgIndex]")
                }
            }
        }
    }

    private fun refreshNetStateAsync() {
        GlobalScope.launch(ApmDispatcher.IO) {
            val currentTime = SystemClock.elapsedRealtime()
            // After the first connection, refreshes run at most once per UPDATE_INTERNAL window
            // measured from the last accepted one.
            if (neverConnected || currentTime - lastUpdateTime >= UPDATE_INTERNAL) {
                lastUpdateTime = currentTime
                synchronized(this@NetStatusManager) { refreshNetState() }
            }
        }
    }

    private fun resetNetwork() {
        // Link properties and capabilities are cleared only when AndroidVersion.isN() holds; the
        // blocked flag and recorder stats reset on every change.
        if (AndroidVersion.isN()) {
            linkProperties = null
            capabilities = null
        }
        blocked = false
        requestRecorder.reset()
    }

    internal fun exit() {
        NetStatusObserver.unRegister(netStatusCallback)
    }

    internal fun init() {
        NetStatusObserver.register(netStatusCallback)
    }

    fun register(callback: NetStatusListener) {
        listeners.add(callback)
    }

    fun unRegister(callback: NetStatusListener) {
        listeners.remove(callback)
    }
}
