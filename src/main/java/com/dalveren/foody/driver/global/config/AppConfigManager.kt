/*
 * Keeps the app's global configuration: it restores the configuration from a cached JSON string
 * when constructed, fetches a fresh copy through a Retrofit config API, and serves it to readers
 * with a default fallback. A fetch runs asyncRequestConfigs, then requestConfigsSafely,
 * requestConfigs, handleConfigsResponse and onResponseOK. The last step parses the JSON, stores it
 * in an atomic reference, caches the raw string under the key that restore reads, and tells
 * registered callbacks. Failures at each step go to callbacks that implement ConfigErrorCallback.
 * waitAsyncRequestJob lets a caller suspend until the latest launched fetch ends before reading.
 */
package com.dalveren.foody.driver.global.config

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.config.holder.ConfigApi
import app.config.holder.ConfigCallback
import app.config.holder.ConfigErrorCallback
import app.config.holder.ConfigsResponse
import app.config3.AppGlobalConfig
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import app.tracker2.TrackerReporter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dalveren.android.driver.KsonTypeAdapterFactory
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.dorrovik.KsonTypeAdapterFactory as DorroVikKsonTypeAdapterFactory
import com.dalveren.protocol.action.Errcode
import prefs.MmkvPrefsCache
import reporting.ErrorReporter
import java.io.IOException
import java.net.UnknownHostException
import java.security.InvalidParameterException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AppConfigManager {

    /**
     * Holds only the most recently launched fetch; each asyncRequestConfigs call overwrites it, so
     * waitAsyncRequestJob waits for that one alone.
     */
    private var requestJob: Job? = null

    /**
     * A concurrent queue lets notifyError and notifyListeners iterate while other threads add or
     * remove callbacks.
     */
    private val observers = ConcurrentLinkedQueue<ConfigCallback>()

    /**
     * Null until restore or a successful fetch stores a config; getAppGlobalConfig substitutes the
     * default while it is null.
     */
    private val appGlobalConfigRef = AtomicReference<AppGlobalConfig?>(null)

    /**
     * Built on first use, which happens during construction because restoreAppGlobalConfig parses
     * with it.
     */
    private val gsonLazy = LazyFactory.create {
        GsonBuilder()
            .registerTypeAdapterFactory(KsonTypeAdapterFactory.instance)
            .registerTypeAdapterFactory(DorroVikKsonTypeAdapterFactory.instance)
            .create()
    }

    val gson: Gson
        get() = gsonLazy.value

    init {
        // Runs synchronously, so constructing the manager costs a preferences read and a JSON
        // parse on the calling thread.
        restoreAppGlobalConfig()
    }

    fun addObserver(obr: ConfigCallback, lifecycleOwner: LifecycleOwner? = null) {
        // A callback that is already registered is ignored, including its lifecycleOwner, so no
        // second lifecycle observer gets attached for it.
        if (!observers.contains(obr)) {
            observers.add(obr)

            // With an owner, the callback is dropped automatically on ON_DESTROY; without one, the
            // caller must call removeObserver.
            lifecycleOwner?.lifecycle?.addObserver(object : LifecycleObserver {
                @Suppress("unused")
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroyed() {
                    removeObserver(obr)
                }
            })
        }
    }

    fun removeObserver(obr: ConfigCallback) {
        observers.remove(obr)
    }

    @WorkerThread
    private fun handleConfigsResponse(response: ConfigsResponse?): ConfigsResponse? {
        // check http response
        if (response == null) {
            val errMsg = "empty http response body"
            LogManager.logError("AppConfigManager") { "handleConfigsResponse() >>> $errMsg" }
            // The same code, -200, is used for empty data and for parse failures in onResponseOK.
            notifyError(-200, errMsg)
            return null
        }

        // A missing code is reported as UNKNOWN; the response is still returned to the caller
        // either way.
        if (response.code == null || response.code != Errcode.OK.value) {
            val code = response.code ?: Errcode.UNKNOWN.value
            notifyError(code, response.msg)
        } else {
            onResponseOK(response)
        }
        return response
    }

    private fun notifyError(code: Int, msg: String?) {
        observers.forEach {
            // Plain ConfigCallback instances hear only onSuccess; failures reach only callbacks
            // that also implement ConfigErrorCallback.
            if (it is ConfigErrorCallback) {
                it.onError(code, msg)
            }
        }
    }

    private fun notifyListeners() {
        observers.forEach {
            it.onSuccess()
        }
    }

    @WorkerThread
    private fun onResponseOK(response: ConfigsResponse) {
        /// 1. check null/empty
        val rootJsonString = response.data
        if (rootJsonString.isNullOrEmpty()) {
            val errMsg = "empty http response body"
            LogManager.logError("AppConfigManager") { "onResponseOK() >>> $errMsg" }
            notifyError(-200, errMsg)
            return
        }
        // 2. parse, deserialize
        val remoteConfig = try {
            LogManager.logDebug("AppConfigManager") { "onResponseOK() >>> rootJsonString=$rootJsonString" }
            gson.fromJson(rootJsonString, AppGlobalConfig::class.java)
        } catch (e: Exception) {
            val errMsg = "JsonSyntaxException while parsing Json data:$e"
            LogManager.logWarning("AppConfigManager") { "onResponseOK() >>> $errMsg" }
            notifyError(-200, errMsg)
            ErrorReporter.report(e)
            return
        }

        // If Gson yields null, for example for the literal JSON null, the stored config is left
        // unchanged, but the string is still cached and listeners are still notified.
        remoteConfig?.let {
            appGlobalConfigRef.set(it)
            LogManager.logDebug("AppConfigManager") { "onResponseOK() >>> set atomicAppGlobalConfig" }
        }

        // 4. record configResponseJsonString
        MmkvPrefsCache.getPreferences("App_Config")
            .edit().apply {
                // This key is what readCachedConfigJson reads on the next construction, so the raw
                // string, not the parsed object, is what persists.
                putString("Config_Json_String", rootJsonString)
                apply()
            }
        LogManager.logInfo("AppConfigManager") { "onResponseOK() >>> edit apply" }
        // 5. notify listeners
        notifyListeners()
    }

    @Throws(InvalidParameterException::class, IllegalStateException::class, IOException::class)
    private fun requestConfigs(domain: String?, platform: Int, appVersion: String?): ConfigsResponse? {
        // check input
        if (domain.isNullOrEmpty()) {
            val errorMsg = "Domain is empty"
            LogManager.logError("AppConfigManager") { "requestConfigs() >>> $errorMsg" }
            throw InvalidParameterException(errorMsg)
        }
        // obtain retrofit api service
        val api = SpearServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(domain)
            ?.create(ConfigApi::class.java)
        if (api == null) {
            val errMsg = "missing api service"
            LogManager.logError("AppConfigManager") { "requestConfigs() >>> $errMsg" }
            throw IllegalStateException(errMsg)
        }

        LogManager.logInfo("AppConfigManager") { "requestConfigs() >>> post api service job, domain:$domain, platform[$platform] appVersion[$appVersion]" }

        // execute() blocks the calling thread, and Retrofit's body() is null for non-2xx
        // responses, which handleConfigsResponse reports as an empty body.
        return handleConfigsResponse(
            api.fetchConfigs(platform, appVersion)
                .execute()
                .body()
        )
    }

    suspend fun requestConfigsSafely(domain: String?, platform: Int, appVersion: String?): ConfigsResponse? {
        // Every exception thrown by requestConfigs ends here: error callbacks get the UNKNOWN code
        // and the caller gets null.
        val result = runCatching {
            requestConfigs(domain, platform, appVersion)
        }
        result.exceptionOrNull()?.let { ex ->
            LogManager.logError("AppConfigManager") { "requestConfigsSafely() >>> Exception while requesting configs:$ex" }
            notifyError(Errcode.UNKNOWN.value, ex.toString())
            // Of all caught exceptions, only UnknownHostException is also sent to ErrorReporter.
            if (ex is UnknownHostException) {
                // DNS resolution failures are reported as well
                ErrorReporter.report(ex)
            }
        }
        return result.getOrNull()
    }

    private fun restoreAppGlobalConfig() {
        // t0 to t1 times the cache read and t2 to t3 times the parse; the debug log between them
        // falls in neither span.
        val t0 = SystemClock.elapsedRealtimeNanos()
        val jsonString: String? = readCachedConfigJson()
        val t1 = SystemClock.elapsedRealtimeNanos()

        LogManager.logDebug("AppConfigManager") { "restoreAppGlobalConfig() >>> \n$jsonString" }
        val t2 = SystemClock.elapsedRealtimeNanos()

        // A null or unparsable cached string gives null here, and the timings are reported anyway.
        runCatching {
            gson.fromJson(jsonString, AppGlobalConfig::class.java)
        }.getOrNull()
            .also {
                val t3 = SystemClock.elapsedRealtimeNanos()

                // report the cache read time and the deserialize time
                TrackerReporter.reportSecondaryDuration(t0, t1)
                TrackerReporter.reportPrimaryDuration(t2, t3)
                // The value is in milliseconds: t3 - t2 = 2,500,000 ns gives 2500 µs, and 2500 /
                // 1000.0 gives 2.5.
                val deserializeTimeCost: Double =
                    (TimeUnit.NANOSECONDS.toMicros(
                        t3 - t2
                    ) / 1000.0)
                LogManager.logDebug("AppConfigManager") { "restore deserialize time cost $deserializeTimeCost" }
            }?.let { config ->
                appGlobalConfigRef.compareAndSet(null, config)
            }
    }

    /**
     * With no fetch ever launched, this returns the current config at once.
     */
    suspend fun waitAsyncRequestJob(): AppGlobalConfig {
        requestJob?.let {
            waitJob(it)
        }
        return getAppGlobalConfig()
    }

    @VisibleForTesting
    suspend fun waitJob(watch: Job) {
        // A job that has already ended is not joined, and any failure from join is swallowed.
        if (watch.isCompleted || watch.isCancelled) return
        runCatching { watch.join() }
    }

    fun asyncRequestConfigs(domain: String?, platform: Int, appVersion: String?) {
        // The job belongs to GlobalScope and no lifecycle cancels it; its result is discarded, so
        // callers see the outcome through callbacks or getAppGlobalConfig.
        requestJob = GlobalScope.launch(HandlerDispatchers.io) {
            requestConfigsSafely(domain, platform, appVersion)
        }
    }

    /**
     * Never returns null; before any config is stored it returns the shared default.
     */
    fun getAppGlobalConfig(): AppGlobalConfig {
        return appGlobalConfigRef.get()
            ?: DEFAULT_APP_GLOBAL_CONFIG
    }

    /**
     * The names the callers read the current config under; all are getAppGlobalConfig().
     */
    @get:JvmName("appGlobalConfigValue")
    val appGlobalConfig: AppGlobalConfig
        get() = getAppGlobalConfig()

    val config: AppGlobalConfig
        get() = getAppGlobalConfig()

    @get:JvmName("appConfigValue")
    val appConfig: AppGlobalConfig
        get() = getAppGlobalConfig()

    fun getAppConfig(): AppGlobalConfig = getAppGlobalConfig()

    private companion object {
        // Created once on first access and shared by every instance.
        private val DEFAULT_APP_GLOBAL_CONFIG: AppGlobalConfig by lazy { AppGlobalConfig() }
    }

    /**
     * Returns null when nothing has been cached yet.
     */
    fun readCachedConfigJson(): String? {
        return MmkvPrefsCache.getPreferences("App_Config")
            .getString("Config_Json_String", null)
    }
}
