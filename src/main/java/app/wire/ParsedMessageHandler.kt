package app.wire

/**
 * Handles the replies of one command of an extended service (CMD_LONG_CMD): the service id and
 * command say which replies are its, onParsed gets each one decoded with the request id it answers.
 */
interface ParsedMessageHandler<M> {
    fun commandId(): Int

    fun getServiceId(): Int

    fun onResponse(requestId: String, data: M?)

    fun onParsed(requestId: String, message: M?) {
        onResponse(requestId, message)
    }
}
