package push

import app.logging2.LogManager
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One offline push channel (e.g. "android_gcm"): turns the notification-service messages its
 * provider delivers (data with a "trace_id") into FcmNotiMessage for its processors, and keeps the
 * provider's current token. Data without a trace id is not a notification-service message and is
 * left to the provider's other listeners.
 */
class PushChannel(val name: String) {

    private val processors = CopyOnWriteArrayList<FcmMessageListener>()

    @Volatile
    var token: String? = null
        private set

    fun addProcessor(processor: FcmMessageListener) {
        processors.addIfAbsent(processor)
    }

    fun handleMessage(values: Map<String, String>) {
        val traceId = values["trace_id"]
        if (traceId.isNullOrEmpty()) {
            LogManager.logDebug(TAG) { "[$name] not a notification-service message" }
            return
        }
        val message = FcmNotiMessage(
            traceId = traceId,
            cTime = values["ctime"].orEmpty(),
            title = values["push_title"].orEmpty(),
            content = values["push_content"].orEmpty(),
            redirectLink = values["push_redirect"].orEmpty(),
            taskId = values["taskid"]?.toLongOrNull()
        )
        processors.forEach { it.onFcmNotiMessageReceived(message) }
    }

    fun updateToken(token: String) {
        this.token = token
    }

    companion object {
        private const val TAG = "Push#PushChannel"
    }
}
