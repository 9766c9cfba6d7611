/*
 * Gson model for a store, holding only a nullable id.
 */
package order.model2

import com.google.gson.annotations.SerializedName

data class StoreInfo(
    @SerializedName("id")
    val id: String? = null
)
