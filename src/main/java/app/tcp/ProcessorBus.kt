package app.tcp

import android.util.SparseArray
import tcp.callback.TcpErrorListener
import tcp.handler.CommandHandler
import tcp.handler.PacketHandler

/**
 * Hands each received core server packet to the processor of its command, and each failed request
 * to the error listener of its command.
 */
class ProcessorBus private constructor() {

    private val packetHandlers = SparseArray<PacketHandler>()
    private val errorListeners = SparseArray<TcpErrorListener>()

    @Synchronized
    fun <T> registerProcessor(processor: T) where T : PacketHandler, T : CommandHandler {
        packetHandlers.put(processor.command, processor)
    }

    @Synchronized
    fun <T> registerMessageProcessor(processor: T) where T : TcpErrorListener, T : CommandHandler {
        errorListeners.put(processor.command, processor)
    }

    /** Returns false when no processor handles [command]. */
    fun dispatch(command: Int, data: ByteArray): Boolean {
        val handler = synchronized(this) { packetHandlers.get(command) } ?: return false
        handler.onReceive(data, data.size)
        return true
    }

    fun errorListener(command: Int): TcpErrorListener? = synchronized(this) { errorListeners.get(command) }

    companion object {
        private val instance = ProcessorBus()

        @JvmStatic
        fun get(): ProcessorBus = instance
    }
}
