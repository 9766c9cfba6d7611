/*
 * Wraps the driver JSON object that holds the whitelist data read by DriverDetail. Equality and
 * hashing use this single field, and the string form is bracketed and ends with a newline.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

class DriverMetaData(@SerializedName("driver") val driver: DriverWhitelist? = null) {
    override fun toString(): String {
        return StringBuilder().apply {
            append("driver:[")
            append(driver)
            append("]\n")
        }.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverMetaData) return false
        if (driver != other.driver) return false
        return true
    }

    override fun hashCode(): Int {
        // A null driver hashes to 0.
        return driver?.hashCode() ?: 0
    }

}
