package app.storage.cache

import com.bumptech.glide.load.Key as CacheKey
import com.bumptech.glide.load.engine.Resource as CacheItem

interface GlideMemoryCacheListener {
    fun onRemove(key: CacheKey)

    fun onEvict(key: CacheKey)

    /**
     * item may be null, so implementations must accept a put without a value.
     */
    fun onPut(key: CacheKey, item: CacheItem<*>?)
}
