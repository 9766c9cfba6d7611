/*
 * Wraps any receiver, including null, in a OnceValue for a single retrieval.
 */
package once

fun <T> T.toOnceValue(): OnceValue<T> {
    return OnceValue(this)
}
