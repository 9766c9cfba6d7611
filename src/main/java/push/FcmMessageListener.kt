/*
 * Callback interface with one method taking an FcmNotiMessage.
 */
package push

import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage

interface FcmMessageListener {
    fun onFcmNotiMessageReceived(fcmNotiMessage: FcmNotiMessage)
}
