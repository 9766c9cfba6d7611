/*
 * Lazily creates a T; ProxyRegistry keeps one per interface class.
 */
package app.proxy

fun interface Factory<T : Any> {
    fun create(): T
}
