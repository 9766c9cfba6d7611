/*
 * Wraps a result as a JSON value made of a numeric code, a payload and a message, and it can be
 * built only through the two factories. Success uses code 0 and an empty message.
 */
package app.bridge3

import com.google.gson.annotations.SerializedName

class ApiResult<T> private constructor(
    @SerializedName("error")
    private val errorCode:Int,
    @SerializedName("data")
    private val data:JsonValue,
    @SerializedName("errorMessage")
    private val errorMessage:String
):JsonValue(){
    companion object{
        private val empty = object : JsonValue(){

        }

        fun <T:JsonValue> success(data:JsonValue):ApiResult<T>{
            return ApiResult(0, data, "")
        }
        fun <T:JsonValue> failure(errorMessage:String):ApiResult<T> {
            // Failure uses code 1 and a shared empty payload, so data is never null.
            return ApiResult(1, empty, errorMessage)
        }
    }
}
