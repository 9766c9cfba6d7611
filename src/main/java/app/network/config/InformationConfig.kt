package app.network.config

import app.tcp.BaseTcpProcessor
import app.wire.PrefixedMessageParser
import com.dalveren.app.util.log.CoreServerLogger
import com.dalveren.protocol.action.Command
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The processor of CMD_LONG_CMD: its data starts with the service id and the command (one byte
 * each), which pick the parser registered for them; the parser decodes the rest.
 */
internal class InformationConfig : BaseTcpProcessor() {

    private val parsers = CopyOnWriteArrayList<PrefixedMessageParser<*>>()

    fun addParser(parser: PrefixedMessageParser<*>) {
        parsers.add(parser)
    }

    override fun onProcess(data: ByteArray, length: Int) {
        if (length < 2) {
            return
        }
        val serviceId = data[0].toInt() and 0xFF
        val command = data[1].toInt() and 0xFF
        val parser = parsers.firstOrNull {
            (it.getServiceId() and 0xFF) == serviceId && (it.commandId() and 0xFF) == command
        }
        if (parser == null) {
            CoreServerLogger.logVerbose("no parser for service $serviceId command $command")
            return
        }
        parser.onData(data.copyOf(length))
    }

    override fun getCommandId(): Int = Command.CMD_LONG_CMD.value
}
