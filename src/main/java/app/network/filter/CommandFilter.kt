package app.network.filter

/**
 * Decides whether a received core server command is handed to its processor.
 */
interface CommandFilter {
    fun accept(command: Int): Boolean
}
