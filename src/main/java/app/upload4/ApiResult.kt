/*
 * Result of an API call, either Success with data or Error with an exception and optional payload.
 */
package app.upload4

sealed class ApiResult<out R> {
    /**
     * No else branch is needed because the sealed class has only these two subclasses.
     */
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }

    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception, val data: Any? = null) : ApiResult<Nothing>()
}
