/*
 * Hands out one GADataStoreScope per name from a process-wide concurrent map, so callers using the
 * same name share its memory cache and store.
 */
package com.dalveren.foody.driver.react.module.helper

import androidx.annotation.AnyThread
import java.util.concurrent.ConcurrentHashMap

object GADataStoreScopeHelper {
    val instance get() = this

    private val scopeMap by lazy { ConcurrentHashMap<String, GADataStoreScope>() }

    @AnyThread
    fun getOrCreateScope(scopeName: String): GADataStoreScope {
        return scopeMap[scopeName] ?: run {
            val new = GADataStoreScope(scopeName)
            // If another thread inserted first, putIfAbsent returns that scope, so every caller
            // gets the same instance.
            scopeMap.putIfAbsent(scopeName, new) ?: new
        }
    }

    @AnyThread
    fun getGlobalScope(): GADataStoreScope {
        return getOrCreateScope("global")
    }
}
