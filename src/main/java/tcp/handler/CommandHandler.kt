package tcp.handler

/**
 * A handler bound to one core server command.
 */
interface CommandHandler {
    fun getCommand(): Int

    fun getCommandId(): Int
}
