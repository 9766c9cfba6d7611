package app.provider

import android.content.Context
import app.web.bridge.BridgePackage

/**
 * The page's data-store calls (ProviderBackedSource's handler). The live chat's initializer adds every package through createModules.
 */
class CacheAdapter(provider: CacheWriter) : ProviderBackedSource(provider) {
    fun createModules(context: Context?): BridgePackage = createSourceSet(context)
}
