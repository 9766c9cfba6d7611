/*
 * Gson model of a location reply carrying msg and code, both null when absent; toString labels the
 * message by its JSON name, msg.
 */
package location

import com.google.gson.annotations.SerializedName

data class LocationResponse(
    @SerializedName("msg")
    val message: String? = null,
    @SerializedName("code")
    val code: Int? = null,
) {
    override fun toString(): String {
        return "LocationResponse(msg=$message, code=$code)"
    }
}
