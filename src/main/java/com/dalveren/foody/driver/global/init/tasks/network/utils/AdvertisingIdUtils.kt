/*
 * Keeps an advertising identifier in memory, backed by the "Advertising_Id" preferences store, and
 * gives callers a usable ID through a chain of fallbacks. loadCachedIds seeds both fields from
 * storage and starts the background refreshes. getAdvertisingId returns the advertising ID if it
 * is valid, otherwise the App Set ID, otherwise a cached device ID. Each refresh has its own
 * AtomicBoolean, so only one fetch of each kind runs at a time, and each refresh writes its result
 * to the field and to storage. Refreshes finish asynchronously, so only later calls see the new
 * values.
 */
package com.dalveren.foody.driver.global.init.tasks.network.utils

import android.app.Application
import appstate.AppContextHolder
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import com.dalveren.android.base.common.Secret
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import prefs.MmkvPrefsCache
import app.threading.HandlerDispatchers

object AdvertisingIdUtils {
    @Volatile
    private var advertisingId: String? = null
    private var appSetId: String? = null

    /**
     * This starts at 0, so the first getAdvertisingId call always starts a refresh.
     */
    @Volatile
    private var lastRefreshTime: Long = 0L
    private val refreshingAdvertisingId = AtomicBoolean(false)
    private val refreshingAppSetId = AtomicBoolean(false)

    /**
     * The method never blocks: a stale ID only starts a refresh, and this call still returns the
     * old value or a fallback.
     */
    fun getAdvertisingId(): String? {
        // refresh every 5 minutes
        if (System.currentTimeMillis() - lastRefreshTime >= 5 * 60 * 1000) {
            refreshAdvertisingId()
        }

        var id: String? = advertisingId
        val appSetId = appSetId
        if (!isValidId(id)) {
            if (isValidId(appSetId)) {
                id = appSetId
            } else {
                // The App Set ID fetch starts only when both IDs are unusable, and the device ID
                // is returned in the meantime.
                refreshAppSetId()
                id = Secret.getDeviceIdWithCache(AppContextHolder.getContext() as Application?)
            }
        }
        return id
    }

    fun loadCachedIds() {
        val spref =
            MmkvPrefsCache.getPreferences("Advertising_Id")
        // Missing keys come back as the default, which isValidId rejects, so a fresh install falls
        // through to the fallbacks.
        advertisingId = spref.getString("advertising_id", "")
        appSetId = spref.getString("app_set_id", "")

        refreshAppSetId()
        refreshAdvertisingId()
    }

    private fun refreshAdvertisingId() {
        if (!refreshingAdvertisingId.compareAndSet(false, true)) return
        // getAdvertisingIdInfo blocks, so it runs in a coroutine rather than on the caller's
        // thread.
        GlobalScope.launch(HandlerDispatchers.getDefaultDispatcher()) {
            var id: String? = null
            // On failure the error is logged and id falls back to the cached value, which is kept.
            runCatching {
                LogManager.logWarning(
                    "AdvertisingIdUtils"
                ) { "Retrieving Advertising Id" }
                val info = AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getContext())
                id = info.id
            }.onFailure { throwable: Throwable ->
                LogManager.logInfo(
                    "AdvertisingIdUtils"
                ) { "failed to get Advertising ID: " + throwable.message }
                id = advertisingId
            }
            if (!isValidId(id)) {
                LogManager.logInfo(
                    "AdvertisingIdUtils"
                ) { "new Advertising ID is invalid" }
            }

            // The value is stored even when it is invalid, so a rejected result replaces the cache
            // until a later refresh.
            advertisingId = id
            val spref =
                MmkvPrefsCache.getPreferences("Advertising_Id")
            spref.edit().putString("advertising_id", id).apply()
            // The time is stamped after both outcomes, so a failed fetch also waits the full five
            // minutes before getAdvertisingId retries it.
            lastRefreshTime = System.currentTimeMillis()
            refreshingAdvertisingId.set(false)
        }
    }

    private fun refreshAppSetId() {
        // Cleared in saveAppSetId on success, when the task fails or is cancelled, or in onFailure
        // when the call itself throws.
        if (!refreshingAppSetId.compareAndSet(false, true)) return
        runCatching {
            LogManager.logWarning(
                "AdvertisingIdUtils"
            ) { "Retrieving App Set Id" }
            val client = AppSet.getClient(AppContextHolder.getContext())
            // This is a Play services Task, so the listeners fire later and this method returns
            // before the ID arrives.
            val appSetIdInfo = client.appSetIdInfo
            appSetIdInfo.addOnSuccessListener { info: AppSetIdInfo -> saveAppSetId(info) }
            appSetIdInfo.addOnFailureListener { refreshingAppSetId.set(false) }
            appSetIdInfo.addOnCanceledListener { refreshingAppSetId.set(false) }
        }.onFailure { throwable: Throwable ->
            LogManager.logInfo(
                "AdvertisingIdUtils"
            ) { "failed to get App Set ID: " + throwable.message }
            refreshingAppSetId.set(false)
        }
    }

    private fun saveAppSetId(info: AppSetIdInfo) {
        appSetId = info.id
        MmkvPrefsCache.getPreferences("Advertising_Id").edit().putString("app_set_id", info.id).apply()
        refreshingAppSetId.set(false)
    }

    /**
     * Null, empty and the all-zero UUID string all count as invalid.
     */
    private fun isValidId(id: String?): Boolean {
        return !(id == null || id.isEmpty() || ("00000000-0000-0000-0000-000000000000" == id))
    }
}
