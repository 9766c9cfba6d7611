/*
 * Models the driver JSON object: a private check-in restriction plus the public list of type/value
 * records that DriverDetail searches by type. Equality and hashing cover both fields, and toString
 * prints each field on its own bracketed line.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

/**
 * driver_restriction:[DriverRestriction]
 * whitelist_records:[[TypeValuePair]]
 */
class DriverWhitelist(
    @SerializedName("driver_restriction") private val driverRestriction: DriverRestriction? = null,
    @SerializedName("whitelist_records") val whitelistRecords: List<TypeValuePair>? = null
) {

    override fun toString(): String {
        return StringBuilder().apply {
            append("driver_restriction:[")
            append(driverRestriction)
            append("]\n")

            append("whitelist_records:[")
            // The label is needed because inside apply this is the StringBuilder. Records are
            // appended with no separator, and a null list leaves the brackets empty.
            this@DriverWhitelist.whitelistRecords?.forEach {
                append(it)
            }
            append("]\n")
        }.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverWhitelist) return false
        if (driverRestriction != other.driverRestriction) return false
        // List equality compares elements in order, so the same records in a different order count
        // as unequal.
        if (whitelistRecords != other.whitelistRecords) return false
        return true
    }

    override fun hashCode(): Int {
        var result = driverRestriction?.hashCode() ?: 0
        result = 31 * result + (whitelistRecords?.hashCode() ?: 0)
        return result
    }
}
