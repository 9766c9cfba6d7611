/*
 * Retrofit service whose fetchProfile returns an unexecuted Call that the caller must execute or
 * enqueue.
 */
package app.profile

import com.dalveren.foody.driver.user.model.ProfileResponse
import retrofit2.Call
import retrofit2.http.GET

interface ProfileApi {
    /**
     * 获取用户相关信息，姓名等
     */
    @GET("/api/driver/profile")
    fun fetchProfile(): Call<ProfileResponse>
}
