/*
 * Holds an optional temp_restrict_checkin Duration read from JSON. The field is private, so
 * outside code reaches it only through toString, equals and hashCode.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

/**
 * temp_restrict_checkin
 */
class DriverRestriction(@SerializedName("temp_restrict_checkin") private val tempRestrictCheckin: Duration? = null) {

    override fun toString(): String {
        return StringBuilder().apply {
            // A null duration prints as null inside the brackets.
            append("temp_restrict_checkin[").append(tempRestrictCheckin).append("]")
        }.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverRestriction) return false
        if (tempRestrictCheckin != other.tempRestrictCheckin) return false
        return true
    }

    override fun hashCode(): Int {
        return tempRestrictCheckin?.hashCode() ?: 0
    }
}
