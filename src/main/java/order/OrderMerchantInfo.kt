/*
 * A notice pairing an order code with a merchant name, read from the snake_case JSON keys
 * order_code and merchant_name. Equality is by value over those two fields.
 */
package order

import com.google.gson.annotations.SerializedName
import notice.Notice

class OrderMerchantInfo(
    @SerializedName("order_code") private val orderCode: String = "",
    @SerializedName("merchant_name") private val merchantName: String = ""
) : Notice() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderMerchantInfo) return false

        if (orderCode != other.orderCode) return false
        if (merchantName != other.merchantName) return false

        return true
    }

    /**
     * Combines both fields with the 31 multiplier, so any two objects that equals accepts get the
     * same hash code.
     */
    override fun hashCode(): Int {
        var result = orderCode.hashCode()
        result = 31 * result + merchantName.hashCode()
        return result
    }

    override fun toString(): String {
        return super.toString()
    }
}
