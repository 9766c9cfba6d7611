package prefs

sealed class Result2<out R> {
    /**
     * Success may hold null data; Failure carries the exception.
     */
    data class Success<T>(val data: T?) : Result2<T>()

    data class Failure(val exception: Exception) : Result2<Nothing>()

    override fun toString(): String {

        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Failure -> "Error[exception=$exception]"
        }
    }
}
