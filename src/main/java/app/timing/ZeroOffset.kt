/*
 * Offset source whose getOffset always returns 0.
 */
package app.timing

object ZeroOffset {
    fun getOffset(): Long = 0
}
