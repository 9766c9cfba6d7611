package processor

import app.logging2.LogManager
import app.tcp.BaseTcpProcessor
import com.dalveren.app.network.CoreServer
import com.dalveren.protocol.action.Errcode
import com.dalveren.protocol.action.ResponseCommon

/**
 * Handles the reply to CMD_REPORT_USER (26): marks the request answered and logs a failed one.
 */
class ReportProcessor : BaseTcpProcessor() {
    override fun onProcess(data: ByteArray?, length: Int) {
        val response = CoreServer.instance.wire.parseFrom(data, 0, length, ResponseCommon::class.java)
        logRequestId(response.requestid)
        if (response.errcode != Errcode.OK.value) {
            LogManager.logInfo("ReportProcessor") { "onProcess() >>> errcode ${response.errcode}" }
        }
    }

    override fun getCommandId(): Int = 26
}
