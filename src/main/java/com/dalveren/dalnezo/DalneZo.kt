/*
 * Connects the food-driver host to the shared SDK integration by binding proxy implementations for
 * contact loading, liveness checks and the HTTP client in ProxyRegistry. init binds the HTTP
 * client first, then passes the context, an SpwTokenProvider and the supplied AppComponents to the
 * base initialize. Neither handler packages nor React packages are contributed.
 */
package com.dalveren.dalnezo

import android.content.Context
import android.util.Log
import app.contact.ContactProviderImpl
import app.contacts.ContactLoader
import app.core.services.AppComponents
import app.json.holder.HandlerRegistry
import app.liveness3.LivenessCheckImpl
import app.proxy.Factory
import app.proxy.ProxyRegistry
import app.spw.SpwTokenProvider
import com.facebook.react.ReactPackage
import com.ixbevo.basesdk.constant.HostAppType
import com.dalnezo.biz.spw.SpwNetworkClientService
import liveness.LivenessCheck
import sdkapi.HttpClient

/**
 * SDK 入口，hostAppType 为 FOOD_DRIVER
 */
object DalneZo : SdkIntegration(HostAppType.FOOD_DRIVER) {

    override fun configure() {
        ProxyRegistry.instance.registerImpl(ContactLoader::class.java, Factory { ContactProviderImpl() })
        ProxyRegistry.instance.registerImpl(LivenessCheck::class.java, Factory { LivenessCheckImpl() })
    }

    fun init(context: Context, moduleFactory: AppComponents) {
        Log.d("FoodDriver:DalneZo", "[init] 开始初始化")
        // Runs before initialize, so the HttpClient binding to SpwNetworkClientService already
        // exists when initialization starts.
        registerNetworkClient()
        initialize(context, SpwTokenProvider(), moduleFactory)
    }

    fun registerNetworkClient() {
        ProxyRegistry.instance.registerImpl(HttpClient::class.java, Factory { SpwNetworkClientService() })
    }

    /**
     * Both package lists are empty, so this integration adds no JSON handlers and no React Native
     * modules.
     */
    override fun createPackages(context: Context): List<HandlerRegistry> = emptyList()
    override fun createReactPackages(): List<ReactPackage> = emptyList()
}
