/*
 * Exposes the provider startup tasks; this list is empty.
 */
package app.plugins

import app.startup.graph.BaseTask

object ProviderRegistry {
    val providers: List<BaseTask> = emptyList()
}
