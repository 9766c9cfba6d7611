/*
 * Abstract base for wiring the SDK into a host app, with subclasses supplying configure,
 * createPackages and createReactPackages. initialize writes the host app type into SdkEnv, runs
 * the subclass's configure hook, and then initializes the ShopeePayManager singleton and
 * AuthCenter, in that order. getInterceptors turns the gateway's intercept hosts into (host,
 * interceptor) pairs. getReactPackages and getPackages merge what the fixed addon list produces
 * with the subclass's own output, and the addon entries come first.
 */
package com.dalveren.dalnezo

import addon.ActivityRouteHandler
import android.content.Context
import android.util.Log
import android.util.Pair
import com.facebook.react.ReactPackage
import com.ixbevo.addons.common.sppfetch.SPPFetchAddon
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.ShopeePayBaseSDK
import com.ixbevo.basesdk.constant.HostAppType
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.ixbevo.network.gateway.token.AuthCenter
import app.core.services.AppComponents
import contacts.bridge.ContactsBridge
import app.envsettings.DefaultEnvironmentConfig
import app.json.holder.HandlerRegistry
import app.liveness.LivenessCheckApi
import app.log5.SppLog
import sdkapi.HttpClient
import okhttp3.Interceptor
import app.pay.ShopeePayService
import app.proxy.ProxyRegistry
import react.sppsdk.SppReactProvider
import auth3.TokenManager2

/**
 * hostAppType comes from the constructor and is copied into SdkEnv.hostAppType each time
 * initialize runs.
 */
abstract class SdkIntegration(val hostAppType: HostAppType) {
    companion object {
        private const val TAG = "SdkIntegration"
    }

    /**
     * The list is built once, on first access, so getReactPackages and getPackages call their
     * factory methods on the same six addon objects.
     */
    val addonList: List<ActivityRouteHandler> by lazy {
        listOf(
            SppReactProvider(),
            ShopeePayService(),
            SPPFetchAddon(),
            LivenessCheckApi(),
            ContactsBridge(),
            DefaultEnvironmentConfig()
        )
    }

    /**
     * This hook is called inside initialize after SdkEnv.hostAppType is set and before
     * ShopeePayManager is initialized.
     */
    abstract fun configure()

    fun initialize(
        context: Context,
        tokenProviderDelegate: TokenManager2,
        moduleFactory: AppComponents
    ) {
        SppLog.verbose(TAG, "[initInner] --------- start --------")
        SdkEnv.hostAppType = hostAppType
        SppLog.verbose(TAG, "[initInner] --------- hostAppType: $hostAppType --------")
        configure()
        // ShopeePayManager.init returns early after its first successful claim of mInit. A second
        // initialize call therefore re-runs configure and AuthCenter.init but skips the manager
        // setup.
        ShopeePayManager.get()
            .init(
                context,
                moduleFactory
            )
        AuthCenter.instance.init(context, tokenProviderDelegate)
    }

    /**
     * Returns one pair per gateway host, and every pair shares one interceptor instance. For
     * example, hosts ["a", "b"] give [(a, i), (b, i)]. A null or empty host list gives an empty
     * list.
     */
    fun getInterceptors(): List<Pair<String, Interceptor>> {
        val list = mutableListOf<Pair<String, Interceptor>>()
        // get hosts from gateway
        val hosts = SppGatewayManager.getInstance().configService.getInterceptHosts()
        // setNames runs before the empty check, so it also receives null or empty host lists.
        ShopeePayBaseSDK.setNames(hosts)
        if (hosts.isNullOrEmpty()) {
            Log.v(TAG, "[Interceptor]inject interceptor failed, host is empty")
            return list
        }
        // The interceptor is fetched only after the empty check, so with no hosts there is no
        // proxy lookup.
        val interceptor = ProxyRegistry.getProxy(
            HttpClient::class.java
        ).getInterceptor()
        for (host in hosts) {
            Log.v(TAG, "[Interceptor]inject interceptor, host is $host")
            list.add(Pair(host, interceptor))
        }

        return list
    }

    fun getReactPackages(): List<ReactPackage> {
        // Addon packages come first, followed by the subclass's packages.
        return addonList.map { it.createReactPackage() } + createReactPackages()
    }

    fun getPackages(context: Context): List<HandlerRegistry> {
        return addonList.map { it.createModuleProvider(context) } + createPackages(context)
    }

    abstract fun createPackages(context: Context): List<HandlerRegistry>

    abstract fun createReactPackages(): List<ReactPackage>
}
