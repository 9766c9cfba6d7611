/*
 * Process-wide map from bizID to adapter. register throws IllegalStateException for an id already
 * present, findAdapter returns null for unknown ids, and bizIDs returns a copied snapshot.
 */
package task.registry

import java.util.concurrent.ConcurrentHashMap

object BizAdapterRegistry {
    private val adapters = ConcurrentHashMap<String, BizAdapter<Any, Any>>()

    fun register(adapter: BizAdapter<Any, Any>) {
        val registered = adapters[adapter.bizID]
        if (registered != null) {
            throw IllegalStateException(
                "BizID: \"${adapter.bizID}\" has already been registered by ${registered::class.java.simpleName}"
            )
        }
        adapters[adapter.bizID] = adapter
    }

    fun findAdapter(bizID: String): BizAdapter<Any, Any>? {
        return adapters[bizID]
    }

    fun bizIDs(): Set<String> = adapters.keys.toSet()
}
