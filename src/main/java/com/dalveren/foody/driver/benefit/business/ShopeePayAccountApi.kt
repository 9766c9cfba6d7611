/*
 * Retrofit interface declaring the parameterless GET that returns the driver's ShopeePay account
 * as an SppAccountResponse.
 */
package com.dalveren.foody.driver.benefit.business

import benefit.SppAccountResponse
import retrofit2.Call
import retrofit2.http.GET

interface ShopeePayAccountApi {

    @GET("api/driver/shopee-pay-account")
    fun getShopeePayAccount(): Call<SppAccountResponse>
}
