// Stand-in for OkHttp 3's internal cache interface (OkHttp 4, which this build uses, dropped it):
// the members okhttp3.SafelyInternalCache implements.
package okhttp3.internal.cache

import okhttp3.Request
import okhttp3.Response

interface InternalCache {
    fun get(request: Request): Response?

    fun put(response: Response): CacheRequest?

    fun remove(request: Request)

    fun update(cached: Response, network: Response)

    fun trackConditionalCacheHit()

    fun trackResponse(cacheStrategy: CacheStrategy)
}
