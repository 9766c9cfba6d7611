package prefs

sealed class Result2<out R> {
    /**
     * Success holds the data its readers use as is (a nullable T for data that may be missing);
     * Failure carries the exception.
     */
    data class Success<out T>(val data: T) : Result2<T>()

    data class Failure(val exception: Exception) : Result2<Nothing>()

    override fun toString(): String {

        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Failure -> "Error[exception=$exception]"
        }
    }
}
