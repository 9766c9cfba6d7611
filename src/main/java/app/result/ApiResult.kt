/*
 * Result envelope holding an error code, a payload and a message, built only through its two
 * factories.
 */
package app.result

import com.google.gson.annotations.SerializedName

/**
 * The constructor is private, no field uses T, and both factories return ApiResult<ResultBase>.
 */
class ApiResult<T : ResultBase> private constructor(
    @SerializedName("error") private val error: Int,
    @SerializedName("data") private val data: ResultBase,
    @SerializedName("errorMessage") private val errorMessage: String
) : ResultBase() {
    companion object {
        // Placeholder data carried by error results.
        val empty: ResultBase = object : ResultBase() {}

        /**
         * Success uses code 0, the given payload and an empty message.
         */
        fun success(data: ResultBase): ApiResult<ResultBase> = ApiResult(0, data, "")
        /**
         * Failure uses code 1 and the shared empty placeholder as payload.
         */
        fun error(errorMessage: String): ApiResult<ResultBase> = ApiResult(1, empty, errorMessage)
    }
}
