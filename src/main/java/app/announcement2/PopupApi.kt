package app.announcement2

import http.GetRequest
import http.QueryParam
import httpcall.Call2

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
