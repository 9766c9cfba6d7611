/*
 * Turns a platform system notification into a click target by parsing its url field as a URI.
 */
package notify.handler

import android.net.Uri
import com.dalveren.foody.driver.notiservice.notify.processor.BaseNotificationHandler
import notification.NotificationData
import notification.PlatformSystemData

object UrlNotifyHandler : BaseNotificationHandler<PlatformSystemData>() {

    override fun getClickIntentData(notificationData: NotificationData<PlatformSystemData>): Uri {
        val platformSystemData = notificationData.data
        // A null payload or a null or empty url becomes an empty string, so Uri.parse never
        // receives null.
        val validUrl = if (platformSystemData?.url.isNullOrEmpty()) "" else platformSystemData?.url
        return Uri.parse(validUrl)
    }
}
