/*
 * Exposes a string key-value store to React Native, with a per-driver scope keyed by the logged-in
 * driver id and a global scope, both obtained from GADataStoreScopeHelper and each holding
 * in-memory and persisted entries. Saves and clears resolve their promise with a status JSON
 * string, while loads resolve with the stored string or reject when nothing is found. A separate
 * lazily built map and MMKV-backed preferences act as a fallback for load and are emptied by
 * clear.
 */
package com.dalveren.foody.driver.react.module

import android.content.SharedPreferences
import androidx.core.content.edit
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.react.module.helper.GADataStoreScopeHelper
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.dto.StatusResponse2 as StatusResponse
import app.json.toJsonString
import prefs.MmkvPrefsCache
import java.util.concurrent.ConcurrentHashMap

@XReactModule("GADataStore")
class GADataStore(reactContext: ReactApplicationContext) :
  BaseReactModule(reactContext) {
  /**
   * Fallback in-memory entries, read by load only after the driver scope yields nothing.
   */
  private val mCache: Lazy<ConcurrentHashMap<String, String>> = LazyFactory.create {
    ConcurrentHashMap<String, String>()
  }

  private val mSp: Lazy<SharedPreferences> = LazyFactory.create {
    MmkvPrefsCache.getPreferences(SP_NAME)
  }

  @ReactMethod
  fun clear(key: String, promise: Promise) {
    getMDriverId()?.let { driverId ->
      val scope = GADataStoreScopeHelper.instance.getOrCreateScope(driverId)
      scope.removeCached(key)
      scope.removePref(key)
    }

    // Also removes the key from the fallback stores so that load cannot return the old value from
    // them after the driver scope misses.
    mCache.value.remove(key)
    // Putting a null string removes the key from the SharedPreferences.
    mSp.value.edit {
      putString(key, null)
    }
    promise.resolve(StatusResponse.success().toJsonString())
  }

  @ReactMethod
  fun clearGlobal(key: String, promise: Promise) {
    val scope = GADataStoreScopeHelper.instance.getGlobalScope()
    scope.removeCached(key)
    scope.removePref(key)
    promise.resolve(StatusResponse.success().toJsonString())
  }

  @ReactMethod
  fun load(key: String, promise: Promise) {
    // The driver's memory entry wins over its persisted one. If there is no driver id, or both
    // lookups are null, the elvis falls through to the fallback map and preferences.
    val data: String? = getMDriverId()?.let { driverId ->
      val cache = GADataStoreScopeHelper.instance.getOrCreateScope(driverId)
      cache.getCached(key) ?: cache.getPref(key)
    } ?: if (mCache.value.containsKey(key)) {
      mCache.value[key]
    } else {
      mSp.value.getString(key, null)
    }
    if (data == null) {
      promise.reject(RuntimeException("Key not found"))
    } else {
      promise.resolve(data)
    }
  }

  @ReactMethod
  fun loadGlobal(key: String, promise: Promise) {
    val cache = GADataStoreScopeHelper.instance.getGlobalScope()
    val data: String? = cache.getCached(key) ?: cache.getPref(key)
    if (data == null) {
      promise.reject(RuntimeException("Key not found"))
    } else {
      promise.resolve(data)
    }
  }

  @ReactMethod
  fun save(key: String, data: String, promise: Promise) {
    // Without a driver id nothing is stored, and the promise still resolves with a failure status
    // instead of rejecting.
    getMDriverId()?.let {
      GADataStoreScopeHelper.instance.getOrCreateScope(it).putCached(key, data)
      promise.resolve(StatusResponse.success().toJsonString())
    } ?: promise.resolve(StatusResponse.failure().toJsonString())
  }

  @ReactMethod
  fun saveMemoryGlobal(key: String, data: String, promise: Promise) {
    GADataStoreScopeHelper.instance.getGlobalScope().putCached(key, data)
    promise.resolve(StatusResponse.success().toJsonString())
  }

  @ReactMethod
  fun savePersistent(key: String, data: String, promise: Promise) {
    getMDriverId()?.let {
      GADataStoreScopeHelper.instance.getOrCreateScope(it).putPref(key, data)
      promise.resolve(StatusResponse.success().toJsonString())
    } ?: promise.resolve(StatusResponse.failure().toJsonString())
  }

  @ReactMethod
  fun savePersistentGlobal(key: String, data: String, promise: Promise) {
    GADataStoreScopeHelper.instance.getGlobalScope().putPref(key, data)
    promise.resolve(StatusResponse.success().toJsonString())
  }

  private fun getMDriverId(): String? {
    // A blank id such as "" or "  " counts as no logged-in driver.
    val id = LoginRepository.instance.getDriverInfo().userIdAsString
    return if (id.isBlank()) null else id
  }

  companion object {
    private const val SP_NAME = "ReactKV"
  }
}
