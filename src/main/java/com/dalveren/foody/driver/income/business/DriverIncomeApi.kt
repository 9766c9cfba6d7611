package com.dalveren.foody.driver.income.business

import retrofit.Call
import http.GET
import http.Headers
import http.Query

internal interface DriverIncomeApi {
    /**
     * Both dates are required and sent exactly as passed. Their format is not checked here.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/driver/stat/incomes/dates")
    fun getIncomesByDates(
        @Query("dt_start") dtStart: String,
        @Query("dt_end") dtEnd: String,
    ): Call<DriverIncomeResponse>
}
