/*
 * Fetches income summaries for a date range through a Retrofit service that is built lazily. It
 * reports success or failure as a Result instead of throwing.
 */
package com.dalveren.foody.driver.income.business

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import app.services.SpearServiceLoader
import kotlin.Lazy

object IncomeSummaryRepo {

    /**
     * Ends up null when no network service is registered or it yields no Retrofit client.
     */
    private val api: Lazy<DriverIncomeApi?> = LazyFactory.create {
        SpearServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(GlobalConfig.apiBaseUrl)
            ?.create(DriverIncomeApi::class.java)
    }

    suspend fun fetchIncomeSummary(
        dateStart: String,
        dateEnd: String,
    ): Result<DriverIncomeResponse> {
        return try {
            val service = api.value ?: throw IncomeSummaryException("fail to init api service")
            // execute() sends the request synchronously on the caller's thread. Retrofit gives a
            // null body for a non-2xx reply, so that reply becomes a failure here.
            val rsp = service.getIncomesByDates(dateStart, dateEnd).execute().body()
                ?: throw IncomeSummaryException("fail to get rsp body")
            Result.success(rsp)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
