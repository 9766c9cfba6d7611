package errors

/**
 * Why a TCP request failed: the server's error code (or a local one) and its message.
 */
data class ErrorInfo(val code: Int, val msg: String?)
