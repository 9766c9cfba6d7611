/*
 * A sealed success-or-failure result. Failure extends Result2<Nothing>, so by covariance it can
 * stand in for any Result2 type.
 */
package app.result3

sealed class Result2<out R> {
    data class Success<out T>(val data: T) : Result2<T>()
    data class Failure(val exception: Exception) : Result2<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Failure -> "Error[exception=$exception]"
        }
    }
}
