/*
 * Fetches the driver's current deliveries through a lazily built Retrofit API, either blocking and
 * returning a Result or queued with a callback. The synchronous path maps an empty body and a
 * non-2xx status to distinct failures and catches exceptions, so callers only inspect the Result.
 */
package com.dalveren.foody.driver.order

import delivery2.DeliveryApi
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.exceptions.NetworkException
import com.dalveren.foody.driver.im.business.network.error.EmptyResponseBodyException
import com.dalveren.foody.driver.login.business.ApiServiceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.order.parser.DeliveryListParser

object DeliveriesDiff {

    val apiService: DeliveryApi by LazyFactory.create {
        ApiServiceUtils.initApiService<DeliveryApi>(
            GlobalConfig.apiBaseUrl,
            tag = "DeliveriesDiff"
        )
    }

    /**
     * 同步获取当前派送列表（公共方法）
     */
    fun fetchDeliveries(): Result<DeliveryListParser.DeliveryListResp> {
        return try {
            // execute() blocks, so this must be called off the main thread.
            val response = apiService.getDriverDeliveries(1).execute()
            if (response.isSuccessful) {
                response.body()?.let { Result.success(it) }
                    ?: Result.failure(EmptyResponseBodyException())
            } else {
                // Carries the HTTP status message and code, for example 500 for a server error.
                Result.failure(
                    NetworkException(
                        response.message(),
                        response.code()
                    )
                )
            }
        } catch (e: Exception) {
            // Exceptions, including I/O errors from execute, become a failure instead of
            // propagating.
            Result.failure(e)
        }
    }

    /**
     * 异步获取当前派送列表
     */
    fun enqueueFetch() {
        // Returns immediately, and the response is delivered to DeliveriesCallback.
        apiService.getDriverDeliveries(1).enqueue(DeliveriesCallback())
    }

    class DeliveriesCallback : Callback<DeliveryListParser.DeliveryListResp> {
        override fun onFailure(call: Call<DeliveryListParser.DeliveryListResp>, t: Throwable) {

        }

        override fun onResponse(
            call: Call<DeliveryListParser.DeliveryListResp>,
            response: Response<DeliveryListParser.DeliveryListResp>
        ) {

        }
    }
}
