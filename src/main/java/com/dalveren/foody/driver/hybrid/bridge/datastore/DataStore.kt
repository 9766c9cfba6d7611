package com.dalveren.foody.driver.hybrid.bridge.datastore

import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap
import prefs.MmkvPrefsCache

/**
 * The data store outside any driver's scope: a memory cache for the process and a persisted store.
 */
object DataStore {
    private val cache = ConcurrentHashMap<String, String>()

    fun memoryCache(): MutableMap<String, String> = cache

    fun preferences(): SharedPreferences = MmkvPrefsCache.getPreferences("DataStoreKV")
}
