/*
 * Runs blocking Retrofit calls for the ShopeePay account and the driver order list, each wrapped
 * in runCatching so callers receive a Result instead of a thrown exception. The Retrofit client is
 * obtained from the network service returned by SpearServiceLoader and is built for GlobalConfig's
 * API base URL.
 */
package com.dalveren.foody.driver.benefit.business

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import retrofit2.Retrofit
import app.services.SpearServiceLoader

object BenefitRepo {

    /**
     * Null when the loader finds no network service; each request then fails with a
     * BenefitRepoException inside its Result.
     */
    private val retrofitClient: Retrofit? by LazyFactory.create {

        SpearServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(
                GlobalConfig.instance.apiBaseUrl,
            )
    }

    /**
     * execute() runs the request synchronously on the calling thread.
     */
    fun requestShopeePayAccount() = kotlin.runCatching {

        val api: ShopeePayAccountApi =
            retrofitClient?.create(ShopeePayAccountApi::class.java)
                ?: throw BenefitRepoException("requestSPPAccount() >>> fail to init api service")

        // body() is null for non-2xx responses, so HTTP errors surface as BenefitRepoException;
        // network I/O errors thrown by execute() are also caught by runCatching.
        val rsp = api.getShopeePayAccount().execute().body()
            ?: throw BenefitRepoException("requestSPPAccount() >>> fail to get rsp body")

        return@runCatching rsp
    }

    /**
     * Uses the same pattern as requestShopeePayAccount; a new API proxy is created on every call.
     */
    fun requestOrders2(
        orderShowStatus: String,
        lastId: String,
        pageSize: Int,
        categories: String?,
    ) = kotlin.runCatching {

        val api: BenefitOrdersApi =
            retrofitClient?.create(BenefitOrdersApi::class.java)
                ?: throw BenefitRepoException("requestOrders() >>> fail to init api service")

        val rsp =
            api.getOrders(orderShowStatus, lastId, pageSize, categories).execute().body()
                ?: throw BenefitRepoException("requestSPPAccount() >>> fail to get rsp body")

        return@runCatching rsp
    }
}
