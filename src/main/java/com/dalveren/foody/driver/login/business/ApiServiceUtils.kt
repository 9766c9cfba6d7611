package com.dalveren.foody.driver.login.business

import app.logging2.LogManager
import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService

object ApiServiceUtils {

    /**
     * Creates the Retrofit service T on the app's network client for baseUrl. Throws when the
     * network service is not registered.
     */
    inline fun <reified T> initApiService(baseUrl: String, tag: String): T {
        val networkService = SpearServiceLoader.getService(INetworkService::class.java)
            ?: throw IllegalArgumentException("fail to get NetworkService")
        LogManager.logWarning(tag) { "initApiService() >>> url:$baseUrl" }
        return networkService.getRetrofitClient(baseUrl).create(T::class.java)
    }
}
