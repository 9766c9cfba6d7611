package com.dalveren.luban

import androidx.annotation.Keep
import com.dalveren.luban.inner.LuBanCoreInner
import k2.g_2
import m1.b_2
import p1.j_2

@Keep
abstract class LubanLruCacheForGlide : g_2<Any, Any> {
    constructor(size: Long) : super(size)

    @Keep
    override fun b(key: Any): Any? {
        // The hook fires only for a b_2 key with a j_2 value. Errors in it are ignored, so cache
        // results never change.
        val oldValue = super.b(key)
        if (key is b_2 && oldValue is j_2<*>) {
            try {
                LuBanCoreInner.removeCacheEntry(key, oldValue)
            } catch (ignore: Throwable) {
            }
        }
        return oldValue
    }

    @Keep
    override fun c(key: Any, item: Any?): Any? {
        // Notified before storing. The value returned by super is passed through unchanged.
        if (key is b_2 && item is j_2<*>) {
            try {
                LuBanCoreInner.putCacheEntry(key, item)
            } catch (ignore: Throwable) {
            }
        }
        return super.c(key, item)
    }

    @Keep
    override fun get(key: Any): Any? {
        val value = super.get(key)
        // Hits with matching types trigger clearCacheEntry; misses return null without a hook.
        if (key is b_2 && value is j_2<*>) {
            try {
                LuBanCoreInner.clearCacheEntry(key, value)
            } catch (ignore: Throwable) {
            }
        }
        return value
    }
}
