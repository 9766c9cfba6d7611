package app.clientstate

import com.dalveren.foody.driver.login.clientstate.protocol.ClientStats
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsRequest
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import com.squareup.wire.Message
import protocol.ProtocolCommand

class ClientStatsCommand(
    val clientId: String,
    val newInfo: ClientStats
) : ProtocolCommand() {

    override fun getCommandId(): Int = CommandExt.CMD_CLIENT_STATS.value

    override fun getServerId(): Int = ServerID.CORE_SERVER_EXT.value

    override fun buildMessage(): Message {
        // Each call draws a new request id, so building the message twice gives two distinct
        // requests with the same client id and device info.
        return ClientStatsRequest.Builder()
            .requestid(requestIdGenerator().generate())
            .clientid(clientId)
            .device_info(newInfo.toProtobuf())
            .build()
    }
}
