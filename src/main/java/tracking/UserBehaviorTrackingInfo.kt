/*
 * Describes a user action by page type, page section, target type and operation, and serves both
 * as a value and as a filter. equals and hashCode compare fields exactly, so null and the empty
 * string differ there, while isEmpty and matches treat them alike. The four strings are parcelled
 * in declaration order and read back in that same order.
 */
package tracking

import android.os.Parcel
import android.os.Parcelable

class UserBehaviorTrackingInfo(
    val pageType: String? = "",
    val pageSection: String? = "",
    val targetType: String? = "",
    val operation: String? = ""
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserBehaviorTrackingInfo) return false

        if (pageType != other.pageType) return false
        if (pageSection != other.pageSection) return false
        if (targetType != other.targetType) return false
        if (operation != other.operation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pageType?.hashCode() ?: 0
        result = 31 * result + (pageSection?.hashCode() ?: 0)
        result = 31 * result + (targetType?.hashCode() ?: 0)
        result = 31 * result + (operation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserBehaviorTrackingInfo(pageType=$pageType, pageSection=$pageSection, targetType=$targetType, operation=$operation)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pageType)
        parcel.writeString(pageSection)
        parcel.writeString(targetType)
        parcel.writeString(operation)
    }

    companion object CREATOR : Parcelable.Creator<UserBehaviorTrackingInfo> {
        override fun createFromParcel(parcel: Parcel): UserBehaviorTrackingInfo {
            return UserBehaviorTrackingInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserBehaviorTrackingInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * True only when every field is null or empty; the defaults make a no-argument instance empty.
     */
    fun isEmpty(): Boolean {
        return pageType.isNullOrEmpty()
                && pageSection.isNullOrEmpty()
                && targetType.isNullOrEmpty()
                && operation.isNullOrEmpty()
    }

    // Empty fields match any value; two empty infos never match each other.
    fun matches(other: UserBehaviorTrackingInfo?): Boolean {
        // Without this guard an empty filter would match an empty target through the field checks
        // below.
        if (isEmpty() && other != null && other.isEmpty()) {
            return false
        }
        // Only this instance's non-empty fields constrain the result, so matching is not
        // symmetric. A filter with pageType "home" matches an info with pageType "home" and
        // pageSection "top", but the reverse fails because "top" is not matched. A null other
        // fails any non-empty field but passes an empty filter.
        return (pageType.isNullOrEmpty() || other?.pageType == pageType) &&
                (pageSection.isNullOrEmpty() || other?.pageSection == pageSection) &&
                (targetType.isNullOrEmpty() || other?.targetType == targetType) &&
                (operation.isNullOrEmpty() || other?.operation == operation)
    }
}
