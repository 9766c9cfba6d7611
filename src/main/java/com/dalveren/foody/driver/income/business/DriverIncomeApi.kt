/*
 * Declares the Retrofit endpoint that asks for a driver's income statistics between two date
 * strings and returns a call the caller must execute.
 */
package com.dalveren.foody.driver.income.business

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

internal interface DriverIncomeApi {
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/driver/stat/incomes/dates")
    fun getIncomesByDates(
        @Query("dt_start") dtStart: String,
        @Query("dt_end") dtEnd: String,
    ): Call<DriverIncomeResponse>
}
