/*
 * Wraps an OkHttp Cache as an InternalCache whose lookups turn any failure into a cache miss, and
 * hook installs that wrapper into the cache's internalCache field by reflection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // Cache's cache methods are internal in OkHttp 4

package okhttp3

import app.logging2.LogManager
import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.cache.InternalCache

class SafelyInternalCache(val cache: Cache) : InternalCache {

    /**
     * Any Throwable from the lookup becomes null, as if nothing were cached.
     */
    override fun get(request: Request): Response? {
        return try {
            cache.get(request)
        } catch (th: Throwable) {
            null
        }
    }

    /**
     * Unlike get, put, remove, update and the two tracking calls pass straight through, so their
     * exceptions reach the caller.
     */
    override fun put(response: Response): CacheRequest? {
        return cache.put(response)
    }

    override fun remove(request: Request) {
        cache.remove(request)
    }

    override fun update(cached: Response, network: Response) {
        cache.update(cached, network)
    }

    override fun trackConditionalCacheHit() {
        cache.trackConditionalCacheHit()
    }

    override fun trackResponse(cacheStrategy: CacheStrategy) {
        cache.trackResponse(cacheStrategy)
    }

    companion object {
        /**
         * Swaps the cache's internal cache for one whose reads never throw.
         */
        fun hook(cache: Cache) {
            // Every failure, for example the field not being found, is caught and logged at
            // verbose level, and the cache is left unchanged.
            try {
                val safelyInternalCache = SafelyInternalCache(cache)
                val field = cache::class.java.getDeclaredField("internalCache")
                field.isAccessible = true
                field.set(cache, safelyInternalCache)
            } catch (tr: Throwable) {
                LogManager.logVerbose("SafelyInternalCache") { "hook fail: " + tr.message }
            }
        }
    }

}
