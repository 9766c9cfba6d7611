/*
 * Holds a fixed list of three protocol command codes, filled once when the object is first
 * accessed.
 */
package app.network.config

import com.dalveren.protocol.action.Command

object AuthCommandList {

    private val commands = mutableListOf<Int>()

    init {
        commands.add(Command.CMD_REGISTER_DEVICE.value)
        commands.add(Command.CMD_SET_USER_INFO.value)
        commands.add(Command.CMD_GET_USER_INFO.value)
    }

    fun getCommands(): List<Int> {
        return commands
    }
}
