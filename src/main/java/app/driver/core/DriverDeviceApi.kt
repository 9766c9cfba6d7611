/*
 * Retrofit interface that posts a JSON body to api/driver/devices to register the device, and
 * parses the JSON reply as ErrorPayload.
 */
package app.driver.core

import app.request3.ErrorPayload
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface DriverDeviceApi {
    @Headers("Accept: application/json")
    @POST("api/driver/devices")
    fun registerDevice(@Body requestBody: JsonObject): Call<ErrorPayload>
}
