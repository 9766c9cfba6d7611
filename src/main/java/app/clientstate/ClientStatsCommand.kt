/*
 * Wraps a client's stats update as a protocol command with fixed command and server ids.
 * createMessage builds a ClientStatsRequest carrying the request id, the client id and the stats
 * converted to protobuf form.
 */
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

    /**
     * Converts newInfo on each call, so the message reflects the stats object's state at the
     * moment the message is built.
     */
    override fun createMessage(): Message<*, *> {
        // The request's own id, drawn once when the command is made.
        return ClientStatsRequest.Builder()
            .requestid(requestInfo.requestId)
            .clientid(clientId)
            .device_info(newInfo.toProtobuf())
            .build()
    }
}
