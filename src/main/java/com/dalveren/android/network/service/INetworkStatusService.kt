/*
 * Exposes the network status as an observable integer, with companion constants for the fine, weak
 * and none codes 0, 1 and 2.
 */
package com.dalveren.android.network.service

import androidx.databinding.ObservableInt
import com.dalveren.android.spear.SpearService

@SpearService
interface INetworkStatusService {

    val networkStatus: ObservableInt

    companion object {
        const val NETWORK_STATUS_FINE = 0
        const val NETWORK_STATUS_WEAK = 1
        const val NETWORK_STATUS_NONE = 2
    }

}
