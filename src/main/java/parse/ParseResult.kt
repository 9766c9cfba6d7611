package parse

/**
 * What reading an HTTP response into its model gave: the model, or the exception that stopped it
 * (with the data the response still carried, if any).
 */
sealed class ParseResult<out T> {
    data class Success<out T>(val value: T) : ParseResult<T>()

    data class Failure<out T>(val exception: Exception, val data: T? = null) : ParseResult<T>()
}
