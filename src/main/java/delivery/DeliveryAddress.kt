/*
 * Holds a delivery contact's phone, name and optional location, filled by Gson and passed through
 * Parcels. Both strings are written directly, and the location is preceded by a 0/1 flag before
 * its own fields, which DeliveryAddressCreator reads back in the same order.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * phone and name default to empty strings rather than null, unlike location.
 */
class DeliveryAddress(
	@SerializedName("phone") var phone: String = "",
	@SerializedName("name") var name: String = "",
	@SerializedName("location") var location: DeliveryLocation? = null,
) : Parcelable {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is DeliveryAddress) return false

		if (phone != other.phone) return false
		if (name != other.name) return false
		if (location != other.location) return false

		return true
	}

	override fun hashCode(): Int {
		var result = phone.hashCode()
		result = 31 * result + name.hashCode()
		result = 31 * result + (location?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "DeliveryAddress(phone=$phone, name=$name, location=$location)"
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(phone)
		parcel.writeString(name)
		// The local copy lets the null check smart-cast the mutable property before writeToParcel
		// is called on it.
		val location = location
		if (location == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			location.writeToParcel(parcel, flags)
		}
	}

	class DeliveryAddressCreator : Parcelable.Creator<DeliveryAddress> {
		override fun createFromParcel(parcel: Parcel): DeliveryAddress {
			return DeliveryAddress(
				parcel.readString()!!,
				parcel.readString()!!,
				if (parcel.readInt() == 0) null else DeliveryLocation.CREATOR.createFromParcel(parcel)
			)
		}

		override fun newArray(size: Int): Array<DeliveryAddress?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<DeliveryAddress> = DeliveryAddressCreator()
	}
}
