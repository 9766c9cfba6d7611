package interceptor

import chain.GeoConfig
import chain.PushChain

/**
 * Debug-only inspector hook on the core server link: sees each outgoing network packet and each
 * pushed one, and returns what goes on.
 */
interface Address {
    fun interceptNetwork(chain: GeoConfig): GeoConfig

    fun interceptPush(chain: PushChain): PushChain
}
