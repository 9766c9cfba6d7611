package notification4

import com.dalveren.foody.driver.global.GlobalConfig

/**
 * Urls of the notification action endpoints.
 */
object NotificationUrls {

    /**
     * The domain (or the url override, where one is set) is read on every call, so a changed domain
     * applies to the next request.
     */
    fun getActionContentListUrl(): String {
        return domain() + "/api/v4/notification/get_action_content_list"
    }

    fun getActionIdListUrl(): String {
        return domain() + "/api/v4/notification/get_action_id_list"
    }

    private fun domain() =
        GlobalConfig.urlMock?.takeIf { it.isNotEmpty() }?.removeSuffix("/") ?: GlobalConfig.httpsDomain

}
