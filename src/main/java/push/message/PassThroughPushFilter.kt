/*
 * A push message filter that returns the incoming list unchanged, whatever isSync and sourceType
 * are, so nothing is dropped or reordered.
 */
package push.message

import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceType

class PassThroughPushFilter : IPushMessageService.PushMessageFilter {
    override fun filterMessages(
            pushMessage: List<PushMessage>,
            isSync: Boolean,
            sourceType: PushSourceType
    ): List<PushMessage> {
        return pushMessage
    }
}
