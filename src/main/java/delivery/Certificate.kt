/*
 * Holds a certificate's hash and name, filled by Gson from JSON and carried through Parcels,
 * including inside Assignment. writeToParcel writes hash and then name, and CertificateCreator
 * reads them back in that order.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Certificate(
	@SerializedName("hash") private var hash: String? = null,
	@SerializedName("name") private var name: String? = null
) : Parcelable {
	/**
	 * Two certificates are equal when both hash and name are equal, with null matching only null.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Certificate) return false

		if (hash != other.hash) return false
		if (name != other.name) return false

		return true
	}

	override fun hashCode(): Int {
		var result = hash?.hashCode() ?: 0
		result = 31 * result + (name?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "Certificate(hash=$hash, name=$name)"
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(hash)
		parcel.writeString(name)
	}

	class CertificateCreator : Parcelable.Creator<Certificate> {
		/**
		 * Reads in the same order writeToParcel wrote: hash first, then name.
		 */
		override fun createFromParcel(parcel: Parcel): Certificate {
			return Certificate(
				parcel.readString(), parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<Certificate?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		/**
		 * A static field, so both Android and Assignment's creator can use it to rebuild nested
		 * certificates.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<Certificate> = CertificateCreator()
	}
}
