/*
 * Push body read from JSON by Gson; fields missing from it keep -1 or empty defaults.
 */
package driver.transaction

import com.google.gson.annotations.SerializedName
import notice.Notice

data class TransactionActionRequest(
    @SerializedName("action_type") val actionType: Int = -1,
    @SerializedName("transaction_id") private val transactionId: String = "",
    @SerializedName("status") private val status: Int = -1,
): Notice() {
    /**
     * Uses Notice's toString instead of the one a data class would generate.
     */
    override fun toString(): String = super.toString()
}
