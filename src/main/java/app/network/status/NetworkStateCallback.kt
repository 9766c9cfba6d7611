package app.network.status

import com.dalveren.luban.common.constant.NetStatusType

/**
 * Interface to define network state change callbacks
 */
interface NetworkStateCallback {
    /**
     * Both providers read the state again when delivering, not from the triggering event.
     */
    fun onNetworkStateChanged(isConnected: Boolean, networkType: NetStatusType)
}
