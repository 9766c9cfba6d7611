/*
 * Declares a logging contract: four level methods take a tag, a message and varargs, plus methods
 * for logging a block and a throwable.
 */
package log2

interface Logger2 {
    fun i(tag: String, msg: String, vararg obj: Any)
    fun w(tag: String, msg: String, vararg obj: Any)
    fun e(tag: String, msg: String, vararg obj: Any)
    fun d(tag: String, msg: String, vararg obj: Any)
    fun logBlock(tag: String, msg: String?, headString: String?)
    fun logThrowable(tag: String, tr: Throwable, format: String?, vararg obj: Any)
}
