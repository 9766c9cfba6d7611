/*
 * Builds the token login command sent to the core server extension. createMessage fills a
 * RequestTobTokenLogin with the request id, the current time, the configured country, the client
 * id, a nonce, and the last token placed in the message's token field.
 */
package app.request

import com.dalveren.app.network.CoreServer
import com.dalveren.foody.driver.login.tob.protocol.RequestTobTokenLogin
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import com.squareup.wire.Message
import protocol.ProtocolCommand

class TobTokenLoginRequest(
    private val clientId: String?,
    private val nonce: String?,
    private val lastToken: String?
) : ProtocolCommand() {

    override fun getCommandId(): Int {
        return CommandExt.CMD_TOB_TOKEN_LOGIN.value
    }

    override fun getServerId(): Int {
        return ServerID.CORE_SERVER_EXT.value
    }

    /**
     * Each call takes a fresh timestamp, so two messages built from one request differ.
     */
    override fun createMessage(): Message<*, *> {
        return RequestTobTokenLogin.Builder()
            .requestid(requestInfo.requestId)
            .timestamp(System.currentTimeMillis())
            .country(CoreServer.getConfig().getCountry())
            .clientid(clientId)
            .nonce(nonce)
            .token(lastToken)
            .build()
    }

}
