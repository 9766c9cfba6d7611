/*
 * Retrofit call that POSTs a JSON body to a caller-given URL with an auth-code header and returns
 * the reply as raw JSON.
 */
package app.endpoint

import retrofit2.Call
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface AuthCodeApi {
    @Headers("Content-Type: application/json")
    @POST
    fun postAuthCode(
        @Url url: String,
        @Header("auth-code") authCode: String,
        @Body data: JsonObject
    ): Call<JsonObject>
}
