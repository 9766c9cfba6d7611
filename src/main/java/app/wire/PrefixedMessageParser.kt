package app.wire

import android.util.Pair
import com.squareup.wire.Message
import java.io.IOException
import proto.wire.MessageParser

abstract class PrefixedMessageParser<M : Message<*, *>> : ParsedMessageHandler<M>, MessageParser<M> {

    override fun onParsed(requestId: String, message: M?) = onResponse(requestId, message)

    @Throws(IOException::class)
    fun onData(data: ByteArray) {
        // The String and message come from parse and go unchanged to onParsed.
        val pair = parseSkippingHeader(data)
        onParsed(pair.first, pair.second)
    }

    // The first two bytes are a header and not part of the message
    @Throws(IOException::class)
    fun parseSkippingHeader(data: ByteArray): Pair<String, M> {
        // Drops the two header bytes, so two bytes give an empty array, and fewer than two make
        // copyOfRange throw.
        return parse(data.copyOfRange(2, data.size))
    }
}
