/*
 * Retrofit call that POSTs a JSON body to a caller-given URL, with the CSRF token, referer and
 * cookie headers passed in on each call, and returns raw JSON.
 */
package app.endpoint

import retrofit2.Call
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface JsonPostApi {

    @Headers("Content-Type: application/json")
    @POST
    fun postJson(
        @Url url: String,
        @Header("X-CSRFToken") csrfToken: String,
        @Header("Referer") referer: String,
        @Header("cookie") cookie: String,
        @Body data: JsonObject
    ): Call<JsonObject>
}
