/*
 * Declares two no-argument callbacks, onOpen and onClose, that an implementer provides.
 */
package app.livechat

interface LiveChatListener {
    fun onOpen()
    fun onClose()
}
