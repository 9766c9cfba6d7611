package app.announcement2

import retrofit2.http.GET as GetRequest
import retrofit2.http.Query as QueryParam
import retrofit2.Call as Call2

/**
 * Popup API interface
 */
interface PopupApi {

    /**
     * Fetch popup list
     */
    @GetRequest("/api/driver/popups")
    fun fetchPopups(
        @QueryParam("page_num") pageNum: Int,
        @QueryParam("page_size") pageSize: Int
    ): Call2<AnnouncementResp>

}
