/*
 * Callback contract that reports a failure as an integer code and an optional message.
 */
package network.retry

interface ErrorCallback {
    fun onError(code: Int, msg: String?)
}
