/*
 * A process-wide singleton that starts the base SDK once. init sets an atomic flag first,
 * registers lambdas returning host components with ProxyRegistry for the sdkapi interfaces, and
 * then initializes SdkEnv and HttpUtil with the context. setDebugMode and updateContext forward to
 * those same two objects, and updateContext does nothing until init has run. A separate name list
 * is guarded by the object's lock.
 */
package com.ixbevo.basesdk

import android.content.Context
import app.core.services.AppComponents
import app.log5.SppLog
import app.proxy.ProxyRegistry
import com.ixbevo.basesdk.network.HttpUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import sdkapi.AppInfoProvider2
import sdkapi.ConfigReader
import sdkapi.ConfigSource
import sdkapi.DefaultConfigProvider
import sdkapi.DemoLogger
import sdkapi.IdentifierProvider
import sdkapi.Logger2
import sdkapi.ScreenCheckReporter
import sdkapi.StringProvider
import sdkapi.WebNavigator

object ShopeePayBaseSDK {

    private const val TAG = "BaseSDK"

    private val initialized = AtomicBoolean(false)
    private val names = mutableListOf<String>()

    /**
     * Clearing and refilling both happen under the lock, so getNames never sees a list that is
     * only partly replaced.
     */
    @Synchronized
    fun setNames(names: List<String>) {
        this.names.clear()
        this.names.addAll(names)
    }

    @Synchronized
    fun getNames(): List<String> {
        // Returns a snapshot copy, so a later setNames does not change what earlier callers hold.
        return names.toList()
    }

    fun isInitialized(): Boolean {
        return initialized.get()
    }

    fun getVersion(): String {
        return "1.22.2"
    }

    /**
     * SDK init api, please call this method first before use SDK.
     *
     * @param context application context
     * @param moduleFactory module factory
     */
    @JvmStatic
    fun init(context: Context, moduleFactory: AppComponents) {
        SppLog.warn(TAG, "[Start] ShopeePayBaseSDK start init")
        SppLog.warn(TAG, "[Start] DalneZo version = ${getVersion()}, hostType = ${SdkEnv.hostAppType}")
        // getAndSet flips the flag before any setup runs. A repeated or concurrent call therefore
        // returns at once, and isInitialized already reports true while the first call is still
        // setting up.
        if (initialized.getAndSet(true)) {
            SppLog.warn(TAG, "ShopeePayBaseSDK already init!")
            return
        }
        SppLog.warn(TAG, "[Start] ShopeePayBaseSDK init context = $context")
        injectModules(context, moduleFactory)
        SppLog.warn(TAG, "[End]ShopeePayBaseSDK init.1")
        SdkEnv.instance.init(context)
        HttpUtil.sharedInstance.initialize(context)
        SppLog.warn(TAG, "[End]ShopeePayBaseSDK init.2")
        SppLog.warn(TAG, "[End]ShopeePayBaseSDK finish init. ${getVersion()}, hostType = ${SdkEnv.hostAppType}")
    }

    fun injectModules(context: Context, moduleFactory: AppComponents) {
        SppLog.info(TAG, "ShopeePayBaseSDK start injectModule")
        with(ProxyRegistry) {
            registerImpl(AppInfoProvider2::class.java) { moduleFactory.cache }
            registerImpl(ConfigSource::class.java) { moduleFactory.router }
            registerImpl(StringProvider::class.java) { moduleFactory.session }
            registerImpl(IdentifierProvider::class.java) { moduleFactory.httpClient }
            registerImpl(ScreenCheckReporter::class.java) { moduleFactory.config }
            // Only logger and analytics may be null; they fall back to DemoLogger and
            // DefaultConfigProvider, while the other components are registered as given.
            registerImpl(Logger2::class.java) { moduleFactory.logger ?: DemoLogger() }
            registerImpl(ConfigReader::class.java) { moduleFactory.analytics ?: DefaultConfigProvider() }
            registerImpl(WebNavigator::class.java) { moduleFactory.storage }
        }
        SppLog.info(TAG, "ShopeePayBaseSDK end injectModule")
    }

    /**
     * There is no initialization check here, so the debug flag is written even before init.
     */
    fun setDebugMode(debug: Boolean) {
        SdkEnv.instance.debug = debug
        HttpUtil.sharedInstance.setDebug(debug)
    }

    fun updateContext(context: Context) {
        // Before init the new context is ignored, not stored for later.
        if (!isInitialized()) return
        SdkEnv.instance.attachContext(context)
        SppLog.warn(TAG, "ShopeePayBaseSDK update context = $context")
    }

}
