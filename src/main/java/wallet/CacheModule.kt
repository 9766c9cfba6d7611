package wallet

import com.facebook.react.bridge.Promise

object CacheModule {
    fun noop() {}

    fun clearCache(cacheAge: Int, promise: Promise) {
        // The promise is always resolved, so the caller never sees a rejection.
        promise.resolve(null)
    }
}
