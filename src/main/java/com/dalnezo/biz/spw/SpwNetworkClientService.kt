/*
 * Provides the app's HttpClient on top of a gateway network library: init builds one GatewayConfig
 * from SdkEnv data and small ValueProvider objects, hands it to the shared SppGatewayManager
 * singleton, sets the environment code, and starts a background key exchange. Requests then go
 * through gateway clients made by that same manager. execute and executeSync use a lazily built
 * SHOPEEPAY_APP client, and getInterceptor uses a lazily built RN client. getCookieManager builds
 * a fresh WEB_BRIDGE client on each call. All three use 30-second connect, write and read
 * timeouts.
 */
package com.dalnezo.biz.spw

import android.content.Context
import app.info.ApplicationInfo as AppInfo
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.constant.HostAppType
import com.ixbevo.basesdk.model.AppEnvironmentType
import com.ixbevo.basesdk.util.ExecutorUtils
import com.ixbevo.basesdk.util.SppLocationManager
import app.crypto.CryptoFacade
import app.gateway.EncryptManager
import app.gateway.GatewayCryptoCallback
import com.ixbevo.network.gateway.api.AppSourceType
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.ixbevo.network.gateway.constant.GatewayType
import com.dalnezo.biz.spw.config.SpwNetworkConfigSource
import app.gateway2.AppInfoProvider2 as AppInfoProvider
import app.gateway2.Callback2 as GatewayCallback
import app.gateway2.GatewayConfig
import app.gateway2.Logger2 as GatewayLogger
import app.gateway2.GatewayRequest
import app.gateway2.GatewayResponse
import app.gateway2.GatewayClient as NetworkClient
import app.gateway2.StringFilter
import app.gateway2.ValueProvider
import java.util.concurrent.TimeUnit
import okhttp3.CookieJar
import okhttp3.Interceptor
import sdkapi.HttpClient
import app.log5.SppLog
import app.log5.VersionUtils

class SpwNetworkClientService : HttpClient {

    /**
     * Built on the first execute or executeSync call, not at construction. Kotlin's default
     * synchronized lazy means threads racing on that first call get the same instance.
     */
    private val client: NetworkClient by lazy {
        buildClient(
            gatewayType = GatewayType.SHOPEEPAY_APP,
        )
    }

    /**
     * The string template runs on every getValue call, so the text reflects what
     * SppLocationManager holds at that moment rather than a value captured at init.
     */
    object LongitudeProvider : ValueProvider {
        override fun getValue(): String {
                return "${SppLocationManager.getManager().getLongitude()}"
            }
    }

    object LatitudeProvider : ValueProvider {
        override fun getValue(): String {
                return "${SppLocationManager.getManager().getLatitude()}"
            }
    }

    object EnvironmentProvider : ValueProvider {
        override fun getValue(): String {
                return SdkEnv.tongdunModule.value
            }
    }

    /**
     * A class rather than an object because it keeps the Context that getIdentifier needs.
     */
    class DeviceIdProvider(private val context: Context) : ValueProvider {
        override fun getValue(): String {
                return SdkEnv.szSecurityModule.getIdentifier(context)
            }
    }

    object AppIdProvider : ValueProvider {
        override fun getValue(): String {
                return SdkEnv.applicationInfoModule.appId
            }
    }

    object AppKeyProvider : ValueProvider {
        override fun getValue(): String {
                return VersionUtils.formatVersion(SdkEnv.applicationInfoModule.version, 3)
            }
    }

    /**
     * Returns true for every string, so nothing is rejected wherever it is installed.
     */
    object AcceptAllFilter : StringFilter {
        override fun accept(s: String): Boolean {
            return true
        }
    }

    /**
     * Only the gateway type varies here. The timeouts match buildRnInterceptClient and
     * getCookieManager, so a timeout change must be made in all three builders.
     */
    private fun buildClient(gatewayType: GatewayType): NetworkClient {
        return SppGatewayManager.getInstance().newNetworkClientBuilder()
            .setConnectTimeout(30, TimeUnit.SECONDS)
            .setWriteTimeout(30, TimeUnit.SECONDS)
            .setReadTimeout(30, TimeUnit.SECONDS)
            .setGatewayType(gatewayType)
            .build()
    }

    class SdkLogAdapter : GatewayLogger {
        /**
         * Only the message reaches SppLog here, so the stack trace is dropped. logError below
         * passes the throwable along as well.
         */
        override fun logWtf(tag: String?, throwable: Throwable) {
            SppLog.warn(tag, throwable.message)
        }

        override fun logError(tag: String?, throwable: Throwable) {
            SppLog.errorWithThrowable(tag, throwable.message, throwable)
        }

        override fun d(tag: String?, log: String?) {
            SppLog.debug(tag, log)
        }

        override fun e(tag: String?, log: String?) {
            SppLog.error(tag, log)
        }

        override fun i(tag: String?, log: String?) {
            SppLog.info(tag, log)
        }

        override fun v(tag: String?, log: String?) {
            SppLog.verbose(tag, log)
        }

        override fun w(tag: String?, log: String?) {
            SppLog.warn(tag, log)
        }
    }

    class HostConfigAdapter(private val appInfo: AppInfo) : AppInfoProvider {

        /**
         * Follows the host's internalBuild flag directly.
         */
        override fun isDebug(): Boolean {
            return appInfo.internalBuild
        }

        override fun getUserAgent(): String {
            return ""
        }

        override fun getHeader(host: String): String {
            return ""
        }
    }

    override fun init(context: Context) {
        val appInfo = SdkEnv.applicationInfoModule.appInfo
        SppLog.info(
            "SpwNetworkClientService",
            "[init] appInfo = ${appInfo} SdkEnv.hostAppType = ${SdkEnv.hostAppType}"
        )
        // The provider objects are passed in, not their values, so each value is computed whenever
        // the gateway calls getValue. The region string and source type are read once, at init.
        val globalConfig = GatewayConfig.Builder()
            .setDeviceIdProvider(AppKeyProvider)
            .setCookieProvider(AppIdProvider)
            .setContext(context)
            .setSourceType(toAppSourceType(SdkEnv.hostAppType))
            .setAppId(appInfo.deviceId)
            .setAppSecret(appInfo.deviceFingerprint)
            .setBaseUrl(VersionUtils.formatVersion(appInfo.appVersion))
            .setAppInfo(HostConfigAdapter(appInfo))
            .setTokenProvider(LatitudeProvider)
            .setNetworkProvider(LongitudeProvider)
            .setUidProvider(EnvironmentProvider)
            .setCacheProvider(DeviceIdProvider(context))
            .setLogger(SdkLogAdapter())
            .setRegion(SdkEnv.applicationInfoModule.region.regionStr)
            .setTraceListener(SpwNetworkConfigSource(context))
            .build()

        SppGatewayManager.getInstance().init(globalConfig)
        // The environment is set after init, using the code from toEnvironmentCode. For example,
        // AppEnvironmentType.STAGING gives 6 and LIVE gives 4.
        SppGatewayManager.getInstance().setEnvType(
            toEnvironmentCode(
                SdkEnv.applicationInfoModule.environment
            )
        )
        // The key exchange with the gateway (PINs are sealed with its key) goes over the network,
        // so it runs in the background; encryption meanwhile waits for it.
        ExecutorUtils.execute {
            // Any Exception from either step is logged and not rethrown, so a failed exchange
            // leaves no error for init's caller, and nothing here retries.
            try {
                EncryptManager.getInstance().ensureInitialized()
                // Skipped when an exchange key already exists, so a repeated init does not
                // exchange again.
                if (!CryptoFacade.isExchangeKeyExists()) CryptoFacade.exchangeKey(GatewayCryptoCallback())
            } catch (e: Exception) {
                SppLog.errorWithThrowable("SpwNetworkClientService", "[init] key exchange failed", e)
            }
        }
    }

    /**
     * Asynchronous. The result goes to the callback, which may be null when the caller wants no
     * result.
     */
    override fun <T> execute(request: GatewayRequest<T>, callback: GatewayCallback<T>?) {
        client.enqueue(request, callback)
    }

    override fun <T> executeSync(request: GatewayRequest<T>): GatewayResponse<T> {
        return client.execute(request)
    }

    /**
     * Five host types map one-to-one, and any other HostAppType falls through to UNKNOWN.
     */
    fun toAppSourceType(hostEnvType: HostAppType): AppSourceType {
        return when (hostEnvType) {
            HostAppType.SHOPEE -> AppSourceType.SHOPEE
            HostAppType.SHOPEE_PAY -> AppSourceType.SHOPEE_PAY
            HostAppType.PARTNER -> AppSourceType.PARTNER
            HostAppType.MITRA -> AppSourceType.MITRA
            HostAppType.FOOD_DRIVER -> AppSourceType.FOOD_DRIVER
            else -> AppSourceType.UNKNOWN
        }
    }

    // Maps the host environment to the gateway's numeric environment code.
    fun toEnvironmentCode(hostEnvType: AppEnvironmentType): Int {
        // An exhaustive when expression with no else branch, so adding an AppEnvironmentType value
        // stops compilation until it is given a code here.
        return when (hostEnvType) {
            AppEnvironmentType.DEV -> 2
            AppEnvironmentType.TEST -> 1
            AppEnvironmentType.STAGING -> 6
            AppEnvironmentType.UAT -> 5
            AppEnvironmentType.STABLE -> 7
            AppEnvironmentType.LIVE -> 4
        }
    }

    /**
     * Every call draws its interceptor from the same cached RN client.
     */
    override fun getInterceptor(): Interceptor {
        return rnInterceptClient.createInterceptor()
    }

    /**
     * Built on the first getInterceptor call and reused after that.
     */
    private val rnInterceptClient: NetworkClient by lazy {
        buildRnInterceptClient()
    }

    private fun buildRnInterceptClient(): NetworkClient {
        return SppGatewayManager.getInstance().newNetworkClientBuilder()
            .setGatewayType(GatewayType.RN)
            .setConnectTimeout(30, TimeUnit.SECONDS)
            .setWriteTimeout(30, TimeUnit.SECONDS)
            .setReadTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Not cached: each call builds a new WEB_BRIDGE client bound to the given CookieJar, with
     * AcceptAllFilter passed to setEnvironment.
     */
    override fun getCookieManager(cookieJar: CookieJar): NetworkClient {
        return SppGatewayManager.getInstance().newNetworkClientBuilder()
            .setGatewayType(GatewayType.WEB_BRIDGE)
            .setConnectTimeout(30, TimeUnit.SECONDS)
            .setWriteTimeout(30, TimeUnit.SECONDS)
            .setReadTimeout(30, TimeUnit.SECONDS)
            .setEnvironment(AcceptAllFilter)
            .setCookieJar(cookieJar)
            .build()
    }

    companion object

}
