/*
 * Wraps a single nullable value read from the duration key.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class Duration(
    @SerializedName(value = "duration")
    val duration: Long? = null
)
