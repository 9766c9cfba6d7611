/*
 * Holds three Int service flags that each default to 0. For eCommerceEnabled and c2cEnabled, the
 * JSON keys differ from the property names.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class ServiceType(
    @SerializedName(value = "food_enabled")
    val foodEnabled: Int = 0,
    @SerializedName(value = "spx_instant_shopee_enabled")
    val eCommerceEnabled: Int = 0,
    @SerializedName(value = "spx_instant_enabled")
    val c2cEnabled: Int = 0
)
