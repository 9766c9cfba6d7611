/*
 * Wraps Glide's LruCache so that the core is told about put, get and remove on entries whose key
 * is a Glide Key and whose value is a Resource. Other entries pass through silently, and hook
 * failures are swallowed so that cache behaviour and return values stay those of the base class.
 */
package com.dalveren.luban

import androidx.annotation.Keep
import com.dalveren.luban.inner.LuBanCoreInner
import com.bumptech.glide.util.LruCache
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource

@Keep
abstract class LubanLruCacheForGlide : LruCache<Any, Any> {
    constructor(size: Long) : super(size)

    @Keep
    override fun remove(key: Any): Any? {
        // The hook fires only for a Key key with a Resource value. Errors in it are ignored, so cache
        // results never change.
        val oldValue = super.remove(key)
        if (key is Key && oldValue is Resource<*>) {
            try {
                LuBanCoreInner.removeCacheEntry(key, oldValue)
            } catch (ignore: Throwable) {
            }
        }
        return oldValue
    }

    @Keep
    override fun put(key: Any, item: Any?): Any? {
        // This hook runs before the entry is stored, so it sees the item even if super.put then
        // replaces an older value.
        if (key is Key && item is Resource<*>) {
            try {
                LuBanCoreInner.putCacheEntry(key, item)
            } catch (ignore: Throwable) {
            }
        }
        return super.put(key, item)
    }

    @Keep
    override fun get(key: Any): Any? {
        // The hook fires only on a hit whose value is a Resource; a miss returns null without
        // notifying the core.
        val value = super.get(key)
        if (key is Key && value is Resource<*>) {
            try {
                LuBanCoreInner.clearCacheEntry(key, value)
            } catch (ignore: Throwable) {
            }
        }
        return value
    }
}
