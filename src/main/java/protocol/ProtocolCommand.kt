package protocol

import com.dalveren.protocol.action.Command
import com.squareup.wire.Message
import frame.CommandFrame
import tcp.TcpRequest

/**
 * A request to an extended core server service: sent as CMD_LONG_CMD whose data starts with the
 * service id and the command, followed by the encoded message.
 */
abstract class ProtocolCommand : TcpRequest() {

    abstract fun getCommandId(): Int

    abstract fun getServerId(): Int

    abstract fun createMessage(): Message<*, *>

    override fun toFrame(): CommandFrame {
        val message = createMessage().encode()
        val data = ByteArray(message.size + 2)
        data[0] = getServerId().toByte()
        data[1] = getCommandId().toByte()
        message.copyInto(data, 2)
        return CommandFrame(Command.CMD_LONG_CMD.value, data)
    }
}
