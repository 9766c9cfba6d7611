package app.config2

import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R

object DeepLinks {
    val instance get() = this
    /**
     * Read once, when the object is first accessed; every URL below is built from it.
     */
    val host = AppContextHolder.getContext().resources.getString(R.string.deeplink_host)
    val nativeBaseUrl = "foody://$host/n"
    val h5BaseUrl = "foody://$host/h5"
    val rnBaseUrl = "foody://$host/rn"
    val driverHomeUrl = "$nativeBaseUrl/driver/home"
    val h5UrlPrefix = "$h5BaseUrl/?url="
    val driverNotificationUrl = "$nativeBaseUrl/driver/notification"
    val driverChatUrl = "$nativeBaseUrl/driver/chat?chatData="
}
