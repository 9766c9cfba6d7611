package app.network.address

import network.preload.HttpDnsLogListener

/**
 * Log of the HTTP-DNS SDK: lines go to the listener set by the host app (debug lines only while
 * isDebug), and nowhere without one.
 */
object Logger2 {
    @JvmStatic
    var isDebug = false

    private var listener: HttpDnsLogListener? = null

    @JvmStatic
    fun setLogListener(listener: HttpDnsLogListener?) {
        this.listener = listener
    }

    @JvmStatic
    fun d(tag: String, message: String?) {
        if (isDebug) listener?.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String?) {
        listener?.e(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String?) = d(tag, message)

    @JvmStatic
    fun log(tag: String, message: String?) = d(tag, message)

    @JvmStatic
    fun info(tag: String, message: String?) = d(tag, message)

    @JvmStatic
    fun warn(message: String?) = e("HttpDNS", message)

    @JvmStatic
    fun error(tag: String, message: String?) = e(tag, message)
}
