package wallet

import com.facebook.react.bridge.Promise

object CacheModule {
    fun noop() {}

    /** Called on logout; the module keeps no cache of its own, so there is nothing to drop. */
    fun reset() = noop()

    fun clearCache(cacheAge: Int, promise: Promise) {
        // The promise is always resolved, so the caller never sees a rejection.
        promise.resolve(null)
    }
}
