package driver.delivery

import l9.SerializedName

/**
 * Only the store id is mapped; it stays null when absent.
 */
data class StoreInfo(
    @SerializedName("id")
    val id: String? = null
)
