package com.dalveren.apm.netquality.status

import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo

/**
 * Raw system network events that NetStatusObserver hands on.
 */
interface NetChangeListener {
    /** A network became available (connected true) or was lost; networkInfo may be null. */
    fun onChange(network: Network?, networkInfo: NetworkInfo?, connected: Boolean)

    fun onBlockedStatusChanged(network: Network, blocked: Boolean)

    fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities)

    fun onLinkPropertiesChanged(network: Network, networkLinkProperties: LinkProperties)
}
