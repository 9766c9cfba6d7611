/*
 * Gson-mapped reply base. code stays -1 and msg stays empty when the JSON omits them.
 */
package consent

open class BaseResponse2 {
    @com.google.gson.annotations.SerializedName("code")
    var code: Int = -1
        private set

    @com.google.gson.annotations.SerializedName("msg")
    var msg: String = ""
        private set
}
