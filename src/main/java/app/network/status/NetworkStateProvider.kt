/*
 * Common surface for connectivity checks, type lookup and starting change monitoring.
 */
package app.network.status

import com.dalveren.luban.common.constant.NetStatusType

interface NetworkStateProvider {
    fun hasConnection(): Boolean
    fun getNetworkType(): NetStatusType
    fun startMonitoring()
}
