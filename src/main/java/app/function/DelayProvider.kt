package app.function

/**
 * Functional interface returning a Long, callable as provider() through invoke.
 */
fun interface DelayProvider {
    operator fun invoke(): Long
}
