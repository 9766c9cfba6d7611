/*
 * Builds android.os.Message objects for push-service commands. Each method takes a Message from
 * Message.obtain, sets what to a command value from EnumPushMessageCmd (or to a value the caller
 * passes), and puts its arguments in arg1 or in a Bundle under fixed string keys. The receiving
 * handler has to read back the same keys and fields that are written here.
 */
package push.message

import android.os.Bundle
import android.os.Message
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.service.EnumPushMessageCmd

internal object PushMessageFactory {

    fun appStateMessage(appState: Int): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_APP_STATE_CHANGED.value
        val bundle = Bundle()
        bundle.putInt("param_app_state", appState)
        msg.data = bundle
        return msg
    }

    /**
     * The command comes from the caller as the operation. When url is null, no data Bundle is
     * attached at all.
     */
    fun urlMessage(operation: Int, url: String? = null): Message {
        val msg = Message.obtain()
        msg.what = operation
        url?.let {
            msg.data = Bundle()
            msg.data.putString("param_url", it)
        }
        return msg
    }

    fun connectErrorMessage(errorCode: Int?, msg: String?): Message {
        val message = Message.obtain()
        message.what = EnumPushMessageCmd.COMMAND_CONNECT_ERROR.value

        val bundle = Bundle()
        // The error code key is added only when a code is given, so a missing key marks an absent
        // code. Bundle.getInt on that key would return 0.
        errorCode?.let {
            bundle.putInt("param_push_connect_err_code", errorCode)
        }
        // The message string is stored even when it is null.
        bundle.putString("param_push_connect_err_msg", msg)

        message.data = bundle
        return message
    }

    fun connectionStateResponse(state: Int): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_RESPONSE.value
        // The state travels in arg1, not in a Bundle.
        msg.arg1 = state
        return msg
    }

    fun connectionStateRequest(): Message = Message.obtain().also {
        it.what = EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_REQUEST.value
    }

    fun pushPacketMessage(content: String): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_PUSH_PACKET.value
        msg.data = Bundle().apply {
            putString("param_push_packet_content", content)
        }
        return msg
    }

    fun pushReadMessage(pushItems: List<PushItem>): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_PUSH_READ.value
        msg.data = Bundle().apply {
            putString(
                "param_push_read_items",
                Gsons.gson.toJson(pushItems)
            )
        }
        return msg
    }

    fun queryCacheMessage(): Message = Message.obtain().also {
        it.what = EnumPushMessageCmd.COMMAND_QUERY_CACHE_MESSAGE.value
    }

    fun clientUploadMessage(channel: Int, content: String): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_CLIENT_UPLOAD_MESSAGE.value
        // The channel goes in arg1, and the content goes in the Bundle.
        msg.arg1 = channel
        msg.data = Bundle().apply {
            putString("param_data_content", content)
        }
        return msg
    }

    fun syncRequestMessage(seqId: String, channel: Int, count: Int): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_SYNC_REQUEST_MESSAGE.value
        // The channel is written twice, to arg1 and to the Bundle key "channel", so a receiver can
        // read it from either place.
        msg.arg1 = channel
        msg.data = Bundle().apply {
            putInt("count", count)
            putString("seqId", seqId)
            putInt("channel", channel)
        }
        return msg
    }
}
