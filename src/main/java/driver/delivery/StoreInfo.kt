/*
 * Gson model for the store's id, nested in OrderEditInfo.
 */
package driver.delivery

import com.google.gson.annotations.SerializedName

data class StoreInfo(
    @SerializedName("id")
    val id: String? = null
)
