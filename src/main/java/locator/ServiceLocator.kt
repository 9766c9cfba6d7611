package locator

import app.logging7.Logger2
import app.lcp.source.FeatureSourceProvider
import kotlin.jvm.JvmStatic

/**
 * Global service locator for instance access
 */
object ServiceLocator {
    /**
     * Must be set before getService is called; until then every call throws IllegalStateException.
     */
    @JvmField
    var factory: FeatureSourceProvider? = null

    /**
     * Returns the instance created by the installed factory
     * @throws IllegalStateException if factory is not set
     */
    @JvmStatic
    fun getService(): Logger2 =
        (factory ?: throw IllegalStateException("InstanceFactory not set!")).getSource()
}
