/*
 * Wraps a value that take returns once. Every later call returns null, and take is synchronized
 * across threads.
 */
package once

open class OnceValue<T>(private val value: T) {
    @Volatile
    private var consumed = false

    @Synchronized
    fun take(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            value
        }
    }
}
