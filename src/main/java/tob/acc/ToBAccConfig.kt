/*
 * Holds the settings that ToBAccModule.init reads: the base url and client id used for page urls
 * and session cookies, the app-info provider, routing and activity classes, and optional hooks.
 * Every property is read-only, so a config cannot change after it is constructed. Builder collects
 * values through chained setters and supplies defaults for every field except the client id and
 * the application provider. build then turns the collected values into a config and fails if
 * either required value is missing.
 */
package tob.acc

import cyteza.AlertLog
import app.function.ResultSupplier
import app.modules3.ModuleFactory
import app.navigation2.NavigationDispatcher
import app.registry.ListenerRegistrar
import app.transport.RequestChannel
import app.update.AppChecker
import com.dalveren.addon.bitracker.impl.BITrackerProvider
import com.dalveren.tob.acc.ToBWebActivity
import hijack.HijackRegistry
import tongdun.DefaultTongdunProvider

class ToBAccConfig(val baseUrl: String,
                   val clientId: String,
                   val userAgent: String,
                   val applicationProvider: AppChecker,
                   val tongdunProvider: ListenerRegistrar,
                   val biTrackerProvider: RequestChannel,
                   val routerRegistry: HijackRegistry,
                   val homeActivity: Class<out NavigationDispatcher>,
                   val webActivity: Class<out ToBWebActivity>,
                   val shopeeTrackerConfigProvider: ResultSupplier?,
                   val webBridgeFactory: ModuleFactory?,
                   val disableAutoClose: Boolean) {

    companion object

    class Builder {
        private var baseUrl: String? = null
        private var clientId: String? = null
        private var userAgent: String = "Storefront Seller app_type=2"
        private var applicationProvider: AppChecker? = null
        private var tongdunProvider: ListenerRegistrar = DefaultTongdunProvider(true)
        /**
         * This field and the ones below it, except webBridgeFactory, have no setter in Builder, so
         * every config built here receives these defaults. In particular, the tracker config
         * provider stays null.
         */
        private var biTrackerProvider: RequestChannel = BITrackerProvider()
        private var routerRegistry: HijackRegistry = HijackRegistry.init()
        private var homeActivity: Class<out NavigationDispatcher> = ToBWebActivity::class.java
        private var webActivity: Class<out ToBWebActivity> = ToBWebActivity::class.java
        private var shopeeTrackerConfigProvider: ResultSupplier? = null
        private var webBridgeFactory: ModuleFactory? = null
        private var disableAutoClose = false

        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        fun clientId(clientId: String) = apply { this.clientId = clientId }

        fun applicationProvider(applicationProvider: AppChecker) = apply { this.applicationProvider = applicationProvider }

        fun tongdunProvider(tongdunProvider: ListenerRegistrar) = apply { this.tongdunProvider = tongdunProvider }

        fun webBridgeFactory(webBridgeFactory: ModuleFactory) = apply { this.webBridgeFactory = webBridgeFactory }

        fun userAgent(userAgent: String) = apply { this.userAgent = userAgent }

        /**
         * When baseUrl was never set, it falls back to a fixed test address and logs a warning, so
         * it never fails here. requireNotNull throws IllegalArgumentException when clientId or
         * applicationProvider was never set.
         */
        fun build(): ToBAccConfig {
            if (baseUrl == null)  {
                baseUrl ="https://business.accounts.test.example"
                AlertLog.logWarning("ToBAccConfig", "SDK is running with debug url=$baseUrl")
            }

            return ToBAccConfig(
                requireNotNull(baseUrl), requireNotNull(clientId), userAgent,
                requireNotNull(applicationProvider), tongdunProvider, biTrackerProvider,
                routerRegistry, homeActivity, webActivity, shopeeTrackerConfigProvider,
                webBridgeFactory, disableAutoClose)
        }
    }
}
