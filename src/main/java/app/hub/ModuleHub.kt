package app.hub

import com.dalveren.sdk.modules.SDKRegistry
import com.dalveren.sdk.modules.app.abtesting.ABTestingModule

/**
 * Holds the live-chat SDK's registered modules; a new registration replaces the old one.
 */
object ModuleHub {
    @Volatile
    var registry: SDKRegistry? = null
        private set

    val abTestingModule: ABTestingModule?
        get() = registry?.abTestingModule

    fun register(registry: SDKRegistry) {
        this.registry = registry
    }
}
