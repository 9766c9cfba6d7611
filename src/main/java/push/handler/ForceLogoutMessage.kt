/*
 * Push body that adds an is_force_logout integer flag to OrderNotice. Equality and hash use only
 * that flag, so two messages with the same flag compare equal whatever their inherited fields
 * hold.
 */
package push.handler

import com.google.gson.annotations.SerializedName
import notice.OrderNotice

class ForceLogoutMessage(
    @SerializedName("is_force_logout")
    val isForceLogout: Int = 0
) : OrderNotice() {
    override fun equals(other: Any?): Boolean {
        other ?: return false
        if (other !is ForceLogoutMessage) return false
        if (this === other) return true
        if (isForceLogout != other.isForceLogout) return false
        return true
    }

    override fun hashCode(): Int {
        return isForceLogout
    }

    override fun toString(): String {
        return super.toString()
    }
}
