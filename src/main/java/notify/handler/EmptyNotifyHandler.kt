/*
 * Notification handler for any payload type that supplies no click target, returning a null URI
 * for every notification.
 */
package notify.handler

import android.net.Uri
import com.dalveren.foody.driver.notiservice.notify.processor.BaseNotificationHandler
import notification.NotificationData

object EmptyNotifyHandler : BaseNotificationHandler<Any>()
{
    override fun getClickIntentData(notificationData: NotificationData<Any>): Uri? {
        return null
    }
}
