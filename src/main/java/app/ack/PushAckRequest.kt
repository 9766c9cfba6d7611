package app.ack

import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.Notification
import frame.CommandFrame
import tcp.TcpRequest

/**
 * Tells the core server that a notification arrived: the notification's id and action id, sent back
 * on the notification command.
 */
class PushAckRequest(private val notificationId: Long?, private val actionId: Long) : TcpRequest() {
    override fun toFrame(): CommandFrame {
        val ack = Notification.Builder()
            .id(notificationId)
            .action_id(actionId)
            .build()
            .encode()
        return CommandFrame(Command.CMD_NOTIFICATION.value, ack)
    }
}
