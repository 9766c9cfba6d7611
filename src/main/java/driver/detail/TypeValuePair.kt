/*
 * Nullable type and value pair read from JSON; toString prints it compactly, such as
 * type[1]value[true].
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class TypeValuePair(
    @SerializedName("type") val type: Int? = null,
    @SerializedName("value") val value: Boolean? = null,
) {
    override fun toString(): String {
        return "type[${type}]value[${value}]"
    }
}
