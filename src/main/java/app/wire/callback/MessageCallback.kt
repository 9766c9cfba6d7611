package app.wire.callback

import com.squareup.wire.Message

/**
 * Short Description: message callback interface
 */
interface MessageCallback {

    /**
     * Called when a message is received.
     *
     * @param data the received message
     */
    fun onMessage(data: Message<*, *>)
}
