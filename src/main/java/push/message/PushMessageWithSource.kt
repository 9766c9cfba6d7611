/*
 * Pairs a PushMessage with the source it came from. The create method passes the original
 * message's data section and uses its seq_id as traceId, so traceId is null whenever the data
 * section is null.
 */
package push.message

import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.PushSourceType

/**
 * 带来源类型的推送消息
 * */
class PushMessageWithSource(
        /** 消息来源 */
        val pushSourceType: PushSourceType,
        /** 消息ID */
        val traceId: String?,
        data: PushDataSection?
) : PushMessage(data) {


    companion object {

        fun create(
                message: PushMessage,
                pushSourceType: PushSourceType
        ): PushMessageWithSource {
            return PushMessageWithSource(
                    pushSourceType,
                    message.data?.seq_id,
                    message.data
            )
        }
    }
}
