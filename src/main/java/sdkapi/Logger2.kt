/*
 * Logging contract with error, debug, info and verbose levels, tagged messages.
 */
package sdkapi

interface Logger2 {

    fun e(tag: String, msg: String)
    fun e(tag: String, msg: String, t: Throwable)
    fun d(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun v(tag: String, msg: String)
}
