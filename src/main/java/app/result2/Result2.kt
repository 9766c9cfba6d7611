package app.result2

import com.dalveren.foody.common.network.ParseException

/**
 * Ok carries parsed data; Failed carries a ParseException and may still hold partial data, which
 * defaults to null.
 */
sealed class Result2<out T> {
    /**
     * Initialize the [Result2] with a data inside.
     * @param data the data has been parsed successfully
     */
    data class Success<T>(val data: T) : Result2<T>()

    /**
     * Initialize the [Result2] with a cause of failure in case data could not be parsed.
     *
     * @param cause Tells you what happened inside your data or request
     * @param data optional data if you have parsed the data
     */
    data class Failure<T>(val cause: ParseException, val data: T? = null) : Result2<T>()
}
