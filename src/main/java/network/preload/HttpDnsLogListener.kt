package network.preload

/** Receives the HTTP-DNS logs: debug lines through d, errors through e. */
interface HttpDnsLogListener {
    fun d(tag: String, message: String?)
    fun e(tag: String, message: String?)
}
