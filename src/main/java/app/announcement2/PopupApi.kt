package app.announcement2

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Call

/**
 * Popup API interface
 */
interface PopupApi {

    /**
     * Fetch popup list
     */
    @GET("/api/driver/popups")
    fun fetchPopups(
        @Query("page_num") pageNum: Int,
        @Query("page_size") pageSize: Int
    ): Call<AnnouncementResp>

}
