package app.chat

import com.google.gson.annotations.SerializedName

/**
 * What a business's conversation card leaves out.
 */
data class InfoOption(
    @SerializedName("hide_customer_info")
    val hideCustomerInfo: Boolean = false,
    @SerializedName("hide_search_button")
    val hideSearchButton: Boolean = false
)
