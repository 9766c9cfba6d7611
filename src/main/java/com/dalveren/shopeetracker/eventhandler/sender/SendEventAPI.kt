package com.dalveren.shopeetracker.eventhandler.sender

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/** Posts a batch of events to a tracking endpoint, with the device's fingerprint. */
interface SendEventAPI {
    @POST
    fun send(
        @Url url: String,
        @Header("x-dfp") fingerPrint: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /** Reads a document (the tracker's remote config) from a full url. */
    @GET
    fun sendGet(@Url url: String): Call<ResponseBody>
}
