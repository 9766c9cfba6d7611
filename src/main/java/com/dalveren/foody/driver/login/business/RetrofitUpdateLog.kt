/*
 * Builds, on demand, the log text that reports a Retrofit client update.
 */
package com.dalveren.foody.driver.login.business

import retrofit2.Retrofit as RetrofitClient
import retrofit2.Retrofit

internal class RetrofitUpdateLog(private val baseUrl: String, private val retrofit: Retrofit) : () -> String {
    override fun invoke(): String {
        // Shows the stored baseUrl text beside the host parsed from the client's own base URL.
        return "initApiService() >>> update Retrofit success, baseUrl:$baseUrl\nhost[${retrofit.baseUrl().host}]"
    }
}
