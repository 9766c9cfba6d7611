/*
 * Wraps a Long as a JVM inline value class, avoiding a wrapper object where possible.
 */
package app.value

@JvmInline
value class InlineLong(val value: Long)
