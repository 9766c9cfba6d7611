/*
 * Keeps a registry of TCP processors keyed by their command code. Registering a processor hands it
 * to ProcessorBus and stores it in the processors SparseArray. It is also stored in
 * typedProcessors if it implements MessageParser. Lookups return null when no processor has that
 * command.
 */
package app.network.config

import android.util.SparseArray
import app.tcp.BaseTcpProcessor
import app.tcp.ProcessorBus
import app.wire.PrefixedMessageParser
import com.squareup.wire.Message
import proto.wire.MessageParser
import tcp.callback.TcpErrorListener

/**
 * Store all processors and allow register theirs
 */
object ProcessorRegistry {

    val processors = SparseArray<TcpErrorListener>()
    val typedProcessors = SparseArray<MessageParser<*>>()
    /**
     * This is declared above init, so it already exists when init registers it on first access of
     * the object.
     */
    private val defaultProcessor = InformationConfig()

    init {
        register(defaultProcessor)
    }

    fun register(processor: BaseTcpProcessor) {
        ProcessorBus.get().registerProcessor(processor)
        ProcessorBus.get().registerMessageProcessor(processor)
        // SparseArray.put replaces an existing key, so here a later processor with the same
        // command replaces the earlier one in lookups.
        processors.put(processor.command, processor)
        if (processor is MessageParser<*>) {
            typedProcessors.put(processor.command, processor)
        }
    }

    fun registerAll(list: List<BaseTcpProcessor>) {
        list.forEach {
            register(it)
        }
    }

    fun registerMessage(processor: PrefixedMessageParser<out Message<*, *>>) {
        // The parser goes into the default processor; no new command entry is created.
        defaultProcessor.addParser(processor)
    }

    fun getProcessor(command: Int): TcpErrorListener? {
        return processors.get(command)
    }

    fun getTypedProcessor(command: Int): MessageParser<*>? {
        return typedProcessors.get(command)
    }

}
