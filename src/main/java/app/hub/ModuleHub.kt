package app.hub

import com.dalveren.sdk.modules.SDKRegistry

/**
 * Holds the live-chat SDK's registered modules; a new registration replaces the old one.
 */
object ModuleHub {
    @Volatile
    var registry: SDKRegistry? = null
        private set

    fun register(registry: SDKRegistry) {
        this.registry = registry
    }
}
