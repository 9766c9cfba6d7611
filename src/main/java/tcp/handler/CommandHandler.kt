package tcp.handler

/**
 * A handler bound to one core server command.
 */
interface CommandHandler {
    val command: Int

    fun getCommandId(): Int
}
