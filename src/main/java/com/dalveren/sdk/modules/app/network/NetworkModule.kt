package com.dalveren.sdk.modules.app.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The HTTP clients the SDK's requests go through.
 */
interface NetworkModule {
    fun getClient(): OkHttpClient

    fun getRetrofit(): Retrofit
}
