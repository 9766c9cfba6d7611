package notification4

import com.dalveren.foody.driver.global.GlobalConfig

/**
 * Urls of the notification action endpoints.
 */
object NotificationUrls {

    /**
     * The domain is read on every call, so a changed domain applies to the next request.
     */
    fun getActionContentListUrl(): String {
        return GlobalConfig.httpsDomain + "/api/v4/notification/get_action_content_list"
    }

    fun getActionIdListUrl(): String {
        return GlobalConfig.httpsDomain + "/api/v4/notification/get_action_id_list"
    }

}
