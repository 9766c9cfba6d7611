/*
 * Retrofit interface for one paged GET of driver orders; lastId and pageSize drive paging, and a
 * null categories drops that query parameter from the URL.
 */
package com.dalveren.foody.driver.benefit.business

import benefit.BenefitOrdersResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BenefitOrdersApi {

    @GET("api/driver/dp/orders")
    fun getOrders(
        @Query("order_show_status") orderShowStatus: String,
        @Query("last_id") lastId: String,
        @Query("page_size") pageSize: Int,
        @Query("categories") categories: String?,
    ): Call<BenefitOrdersResponse>
}
