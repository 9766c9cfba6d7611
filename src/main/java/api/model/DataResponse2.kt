/*
 * Deprecated response wrapper holding a result code with optional data and error message, built
 * only through the companion factories since the constructor is private; toString renders it as
 * JSON via the shared Gson instance.
 */
package api.model

import com.dalveren.android.base.common.gson.Gsons

@Deprecated("Using DataResponse instead of")
class DataResponse2<out T> private constructor(
    val error: Int, val data: T? = null,
    val errorMessage: String? = null
) {
    override fun toString(): String {
        return Gsons.DEFAULT.toJson(this)
    }

    companion object {
        fun <T> create(error: Int, data: T?, errorMessage: String?): DataResponse2<T> {
            return DataResponse2(error = error, data = data, errorMessage = errorMessage)
        }

        fun error(error: Int, errorMessage: String?): DataResponse2<String> {
            return DataResponse2(error = error, data = "", errorMessage = errorMessage)
        }

        fun empty(): DataResponse2<Nothing?> {
            // Only the code is given, so data and errorMessage both stay null.
            return DataResponse2(0)
        }
    }
}
