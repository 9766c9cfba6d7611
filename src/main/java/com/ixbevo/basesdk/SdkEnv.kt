/*
 * Holds process-wide SDK state: one lazily built SdkEnv that carries the application Context and
 * the debug and ready flags, plus companion accessors that look up each service interface through
 * ProxyRegistry on first request and then reuse it. Callers get the instance, call init once with
 * a Context, and call markReady separately, since the ready flag does not depend on the context.
 * Java callers use the get methods; Kotlin callers can use the properties that wrap them.
 */
package com.ixbevo.basesdk

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.log5.SppLog
import app.proxy.ProxyRegistry
import com.ixbevo.basesdk.constant.HostAppType
import sdkapi.AppInfoProvider2
import sdkapi.ConfigReader
import sdkapi.ConfigSource
import sdkapi.IdentifierProvider
import sdkapi.Logger2
import sdkapi.ScreenCheckReporter
import sdkapi.StringProvider
import sdkapi.WebNavigator

/**
 * The singleton keeps a Context in a field for the life of the process, which lint reports; this
 * annotation silences that check.
 */
@SuppressLint("StaticFieldLeak")
class SdkEnv private constructor() {
    companion object {
        @JvmStatic
        fun getInstance(): SdkEnv {
            return env
        }

        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first calls to getInstance
         * still create only one SdkEnv.
         */
        private val env: SdkEnv by lazy { SdkEnv() }

        // Each module proxy is resolved on first use; the lookup logs its call stack.
        private val applicationInfoModuleLazy = lazy {
            Log.w("SppProxy", "inject ${AppInfoProvider2::class.java}", Throwable())
            ProxyRegistry.getProxy(AppInfoProvider2::class.java)
        }

        private val userInfoModuleLazy = lazy {
            Log.w("SppProxy", "inject ${ConfigSource::class.java}", Throwable())
            ProxyRegistry.getProxy(ConfigSource::class.java)
        }

        private val tongdunModuleLazy = lazy {
            Log.w("SppProxy", "inject ${StringProvider::class.java}", Throwable())
            ProxyRegistry.getProxy(StringProvider::class.java)
        }
        private val szSecurityModuleLazy = lazy {
            Log.w("SppProxy", "inject ${IdentifierProvider::class.java}", Throwable())
            ProxyRegistry.getProxy(IdentifierProvider::class.java)
        }
        private val loggerModuleLazy = lazy {
            Log.w("SppProxy", "inject ${Logger2::class.java}", Throwable())
            ProxyRegistry.getProxy(Logger2::class.java)
        }
        private val trackerModuleLazy = lazy {
            Log.w("SppProxy", "inject ${ScreenCheckReporter::class.java}", Throwable())
            ProxyRegistry.getProxy(ScreenCheckReporter::class.java)
        }
        private val ccmsModuleLazy = lazy {
            Log.w("SppProxy", "inject ${ConfigReader::class.java}", Throwable())
            ProxyRegistry.getProxy(ConfigReader::class.java)
        }
        private val routerModuleLazy = lazy {
            Log.w("SppProxy", "inject ${WebNavigator::class.java}", Throwable())
            ProxyRegistry.getProxy(WebNavigator::class.java)
        }

        /**
         * Mutable and shared by the whole process; it starts as UNKNOWN and is not read anywhere
         * in this class.
         */
        var hostAppType: HostAppType = HostAppType.UNKNOWN

        @JvmStatic
        fun getApplicationInfoModule(): AppInfoProvider2 {
            return applicationInfoModuleLazy.value
        }

        @JvmStatic
        fun getUserInfoModule(): ConfigSource {
            return userInfoModuleLazy.value
        }

        @JvmStatic
        fun getTongdunModule(): StringProvider {
            return tongdunModuleLazy.value
        }

        /**
         * This getter, getTrackerModule and getCcmsModule have no JvmStatic, so Java code must
         * call them through SdkEnv.Companion.
         */
        fun getSzSecurityModule(): IdentifierProvider {
            return szSecurityModuleLazy.value
        }

        @JvmStatic
        fun getLoggerModule(): Logger2 {
            return loggerModuleLazy.value
        }

        fun getTrackerModule(): ScreenCheckReporter {
            return trackerModuleLazy.value
        }

        fun getCcmsModule(): ConfigReader {
            return ccmsModuleLazy.value
        }

        @JvmStatic
        fun getRouterModule(): WebNavigator {
            return routerModuleLazy.value
        }

        // Kotlin callers read the instance and the modules as properties.
        @get:JvmName("instanceValue")
        val instance: SdkEnv get() = env
        /**
         * Renaming each getter avoids a JVM signature clash with the matching get method declared
         * above.
         */
        @get:JvmName("applicationInfoModuleValue")
        val applicationInfoModule: AppInfoProvider2 get() = getApplicationInfoModule()
        @get:JvmName("userInfoModuleValue")
        val userInfoModule: ConfigSource get() = getUserInfoModule()
        @get:JvmName("tongdunModuleValue")
        val tongdunModule: StringProvider get() = getTongdunModule()
        @get:JvmName("szSecurityModuleValue")
        val szSecurityModule: IdentifierProvider get() = getSzSecurityModule()
    }

    /**
     * Only init and attachContext assign it; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
        private set

    var debug = false

    /**
     * Once markReady sets this flag, nothing here clears it.
     */
    private var ready = false

    val isInitialized: Boolean
        get() = this::context.isInitialized

    val isReady: Boolean
        get() = ready

    /**
     * Locking on the instance stops two concurrent calls from both passing the check, so the first
     * Context passed is kept.
     */
    @Synchronized
    fun init(context: Context) {
        if (isInitialized) {
            SppLog.debug("SdkEnv", "SdkEnv already init.")
            return
        }
        this.context = context
    }

    fun markReady() {
        ready = true
    }

    /**
     * Assigns without the check or the lock, so it replaces a context that init already set.
     */
    fun attachContext(context: Context) {
        this.context = context
    }
}
