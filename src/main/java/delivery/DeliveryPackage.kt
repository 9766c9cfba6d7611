/*
 * Holds a package's dimensions, weight, remark and category, filled from JSON by Gson and passed
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * visit the fields in the same order, and each nullable Int travels as a presence marker followed
 * by its value.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryPackage(
	@field:SerializedName("length") val length: Int? = null,
	@field:SerializedName("width") val width: Int? = null,
	@field:SerializedName("height") val height: Int? = null,
	@field:SerializedName("weight") val weight: Int? = null,
	@field:SerializedName("remark") val remark: String? = null,
	@field:SerializedName("category") val packageType: Int? = null
): Parcelable {

	/**
	 * Each nullable Int is written as 0 when absent, or as 1 and then the value: a length of 30
	 * writes 1, 30, while a null length writes only 0.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (length == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(length)
		}
		if (width == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(width)
		}
		if (height == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(height)
		}
		if (weight == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(weight)
		}
		// remark needs no marker because writeString accepts null and readString gives it back.
		parcel.writeString(remark)
		if (packageType == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(packageType)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<DeliveryPackage> {
		override fun createFromParcel(parcel: Parcel): DeliveryPackage {
			val deliveryPackage: DeliveryPackage
			// Kotlin evaluates arguments left to right, so each marker-and-value read happens in
			// write order.
			deliveryPackage = DeliveryPackage(
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else parcel.readInt(),
				parcel.readString(),
				if (parcel.readInt() == 0) null else parcel.readInt()
			)
			return deliveryPackage
		}

		override fun newArray(size: Int): Array<DeliveryPackage?> {
			return arrayOfNulls(size)
		}
	}


}
