package app.config.holder

import fp0.Call
import ip0.GET
import ip0.Query

interface ConfigApi {

    /**
     * Platform and app version are sent as query parameters; the reply is parsed as
     * ConfigsResponse.
     */
    @GET("api/driver/configs")
    fun fetchConfigs(@Query("platform") platform: Int, @Query("app_version") appVersion: String): Call<ConfigsResponse>

}
