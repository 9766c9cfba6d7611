/*
 * Keeps string values for one named scope in two layers: a process-memory concurrent map and a
 * persisted preferences store from MmkvPrefsCache, named after the scope. Both layers are created
 * lazily on first use. The put and remove methods touch only one layer each, so callers write to
 * both when they need both. getString reads memory first, then the store.
 */
package com.dalveren.foody.driver.react.module.helper

import androidx.annotation.WorkerThread
import androidx.core.content.edit
import com.dalveren.android.foody.kit.common.LazyFactory
import java.util.concurrent.ConcurrentHashMap
import prefs.MmkvPrefsCache

class GADataStoreScope(
    private val scopeName: String
) {

    private val sp by LazyFactory.createLazy {
        MmkvPrefsCache.getPreferences("DataStoreKV_$scopeName")
    }

    private val cache by LazyFactory.createLazy { ConcurrentHashMap<String, String>() }

    @WorkerThread
    internal fun putCached(
        key: String,
        value: String
    ) {
        // This write stays in memory only. It is lost when the process ends unless putPref also
        // stores it.
        cache[key] = value
    }

    fun getCached(
        key: String,
        defaultValue: String? = null
    ): String? {
        return cache[key] ?: defaultValue
    }

    @WorkerThread
    internal fun removeCached(key: String) {
        cache.remove(key)
    }

    @WorkerThread
    internal fun putPref(
        key: String,
        value: String
    ) {
        // The androidx edit extension applies with commit = false, so the write reaches disk
        // asynchronously.
        sp.edit {
            putString(key, value)
        }
    }

    @WorkerThread
    internal fun getPref(
        key: String,
        defaultValue: String? = null
    ): String? {
        return sp.getString(key, defaultValue) ?: defaultValue
    }

    /** The value in memory, else the stored one. */
    fun getString(key: String): String? = getCached(key) ?: getPref(key)

    @WorkerThread
    internal fun removePref(key: String) {
        sp.edit {
            remove(key)
        }
    }

    companion object {

    }
}
