/*
 * Declares Retrofit calls that post driver location data as JSON bodies; each returns a
 * LocationResponse call that the caller executes or enqueues.
 */
package app.location.api

import com.dalveren.foody.driver.location.business.model.HistoryLocationRequest
import com.dalveren.foody.driver.location.business.model.LocationRequest

import location.LocationResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface LocationApi {

    @POST("/api/driver/location/history")
    @Headers("Accept: application/json")
    fun postHistory(@Body requestBody: HistoryLocationRequest): Call<LocationResponse>

    /**
     * The current location goes to a v2 path, while history uses the unversioned path.
     */
    @POST("/api/driver/v2/location")
    @Headers("Accept: application/json")
    fun postLocation(@Body requestBody: LocationRequest): Call<LocationResponse>
}
