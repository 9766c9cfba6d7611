/*
 * Routes each parsed push notice of type T. In the foreground, the raw JSON body goes out through
 * RNEventEmitter; otherwise a system notification is shown. A private handler picks the tap target
 * from the notice's action URL, then from the body text, then from a fallback Uri. Subclasses
 * steer that choice by overriding getBodyText and getFallbackUri, whose defaults give no target.
 */
package push

import android.net.Uri
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.google.gson.JsonObject
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.notiservice.notify.processor.BaseNotificationHandler
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import notice.Notice
import notification.NotificationData
import notification.NotificationReportInfo

abstract class NotificationPushProcessor<T : Notice> : AbsWssPushProcessor<T>() {
    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<T>.ParsedPushMessage) {
        val body = msg.body
        if (ActivityTracker.isForeground) {
            RNEventEmitter.vnPushArrivedEvent(pushId, messageType, pushType, rawBody)
        } else {
            val handler = UriResolvingHandler(
                notice = body,
                processor = this
            )
            handler.showNotifyMessage(
                NotificationData(
                    title = body.title
                        ?: AppContextHolder.getContext().resources.getString(R.string.fd_label_notify_and_event),
                    content = body.msg,
                    reportInfo = NotificationReportInfo(
                        sourceType = msg.sourceType.type,
                        traceId = pushId
                    )
                )
            )
        }
    }

    open fun getBodyText(body: T): String {
        return ""
    }

    open fun getFallbackUri(body: T): Uri? {
        return null
    }

    private class UriResolvingHandler<B : Notice>(
        private val notice: B,
        private val processor: NotificationPushProcessor<B>
    ) : BaseNotificationHandler<B>() {
        override fun getClickIntentData(notificationData: NotificationData<B>): Uri? {
            val actionUrl = notice.actionUrl
            // A non-null action URL always decides the target: a blank one gives no target, and
            // any other is passed through resolveActionUrl before parsing.
            if (actionUrl != null) {
                return if (actionUrl.isBlank()) null else Uri.parse(processor.resolveActionUrl(actionUrl))
            }
            val bodyText = processor.getBodyText(notice)
            // For example, a null actionUrl with blank body text yields getFallbackUri, which is
            // null by default.
            return if (bodyText.isBlank()) processor.getFallbackUri(notice) else Uri.parse(bodyText)
        }
    }
}
