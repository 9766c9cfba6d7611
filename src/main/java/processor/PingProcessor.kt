package processor

import app.logging2.LogManager
import app.tcp.BaseTcpProcessor

/**
 * The core server's heartbeat on the link (command 236, one of the two link commands, with 235
 * "connected", that the command name table skips); it carries nothing to decode.
 */
class PingProcessor : BaseTcpProcessor() {
    override fun onProcess(data: ByteArray?, length: Int) {
        LogManager.logVerbose("PingProcessor") { "onProcess() >>> heartbeat, $length bytes" }
    }

    override fun getCommandId(): Int = 236
}
