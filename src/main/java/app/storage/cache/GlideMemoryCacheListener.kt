/*
 * Declares callbacks for Glide memory cache removals, evictions and insertions, each identified by
 * a Glide Key.
 */
package app.storage.cache

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource

interface GlideMemoryCacheListener {
    fun onRemove(key: Key)

    fun onEvict(key: Key)

    fun onPut(key: Key, item: Resource<*>?)
}
