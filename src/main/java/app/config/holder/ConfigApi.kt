/*
 * Retrofit endpoint that fetches driver configs for a platform code and an optional app version.
 */
package app.config.holder

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ConfigApi {

    @GET("api/driver/configs")
    fun fetchConfigs(@Query("platform") platform: Int, @Query("app_version") appVersion: String?): Call<ConfigsResponse>

}
