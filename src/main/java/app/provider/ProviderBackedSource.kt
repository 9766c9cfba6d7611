package app.provider

import android.content.Context
import bridge.Source
import bridge.SourceSet
import kotlin.collections.emptyList
import kotlin.collections.listOf
import sources.ContextSource

abstract class ProviderBackedSource(val provider: CacheWriter) {
    open fun createSourceSet(context: Context?): SourceSet {
        return object : SourceSet {
            override fun getModules(): List<Source<*, *>> {
                // A null context gives an empty module list; otherwise one ContextSource shares
                // this provider.
                return context?.let { listOf(ContextSource(it, provider)) } ?: emptyList()
            }
        }
    }
}
