/*
 * Builds the command that logs a Tob token out on the core server extension. The command id and
 * server id route the request, and createMessage fills a RequestTobLogout with the request id, the
 * current time, the configured country, the client id and the token.
 */
package app.request

import com.dalveren.app.network.CoreServer
import com.dalveren.foody.driver.login.tob.protocol.RequestTobLogout
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import com.squareup.wire.Message
import protocol.ProtocolCommand

class TobLogoutRequest(
    private val clientId: String?,
    private val token: String?
) : ProtocolCommand() {

    override fun getCommandId(): Int {
        return CommandExt.CMD_TOB_LOGOUT.value
    }

    override fun getServerId(): Int {
        return ServerID.CORE_SERVER_EXT.value
    }

    /**
     * The client id and token are passed on as given, including null.
     */
    override fun createMessage(): Message<*, *> {
        return RequestTobLogout.Builder()
            .requestid(requestInfo.requestId)
            .timestamp(System.currentTimeMillis())
            .country(CoreServer.getConfig().getCountry())
            .clientid(clientId)
            .token(token)
            .build()
    }

}
