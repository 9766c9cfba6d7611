/*
 * Declares a Retrofit POST of a raw body, with caller-supplied headers, to api/log/upload.json
 * relative to the base URL.
 */
package app.logging2

import app.network.BaseNetworkResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface LogUploadApi {
    @POST("api/log/upload.json")
    fun uploadLogs(
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): retrofit2.Call<BaseNetworkResult>
}
