package app.network.status

import com.dalveren.luban.common.constant.NetStatusType

/**
 * No-op implementation that doesn't perform any network calls
 */
object NoOpNetworkStateProvider : NetworkStateProvider {
    override fun startMonitoring() = Unit

    /**
     * Always reports connected, and startMonitoring registers nothing, so no callbacks arrive.
     */
    override fun hasConnection(): Boolean = true

    override fun getNetworkType(): NetStatusType = NetStatusType.NETWORK_STATUS_UNKNOWN
}
