/*
 * Holds one assignment record that Gson fills from the JSON keys named in the SerializedName
 * annotations, and that Android can pass between components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and AssignmentCreator rebuilds an instance by reading them
 * back in that same order, so the two must change together. Nullable Int fields and the nested
 * Certificate are preceded by a 0/1 presence flag, while strings rely on Parcel's own null
 * handling. equals, hashCode and toString cover all fourteen fields, so two instances match only
 * when every value matches.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so an instance can be built with any subset of fields; only id
 * is public, and the others are reached solely through the methods below.
 */
class Assignment(

	@SerializedName("id")
	var id: String? = null,

	@SerializedName("express_id")
	private var expressId: String? = null,

	@SerializedName("driver_id")
	private var driverId: String? = null,

	@SerializedName("service_type")
	private var serviceType: Int? = null,

	@SerializedName("assignment_status")
	private var assignmentStatus: Int? = null,

	@SerializedName("cancel_source")
	private var cancelSource: Int? = null,

	@SerializedName("cancel_reason")
	private var cancelReason: Int? = null,

	@SerializedName("cancel_certs")
	private var cancelCerts: Certificate? = null,

	@SerializedName("remark")
	private var remark: String? = null,

	@SerializedName("create_time")
	private var create_time: String? = null,

	@SerializedName("assign_time")
	private var assign_time: String? = null,

	@SerializedName("complete_time")
	private var complete_time: String? = null,

	@SerializedName("cancel_time")
	private var cancel_time: String? = null,

	@SerializedName("update_time")
	private var update_time: String? = null,

	) : Parcelable {
	/**
	 * Compares field by field; cancelCerts is compared with Certificate.equals, which in turn
	 * compares hash and name.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Assignment) return false

		if (id != other.id) return false
		if (expressId != other.expressId) return false
		if (driverId != other.driverId) return false
		if (serviceType != other.serviceType) return false
		if (assignmentStatus != other.assignmentStatus) return false
		if (cancelSource != other.cancelSource) return false
		if (cancelReason != other.cancelReason) return false
		if (cancelCerts != other.cancelCerts) return false
		if (remark != other.remark) return false
		if (create_time != other.create_time) return false
		if (assign_time != other.assign_time) return false
		if (complete_time != other.complete_time) return false
		if (cancel_time != other.cancel_time) return false
		if (update_time != other.update_time) return false

		return true
	}

	/**
	 * Folds each field's hash in declaration order with the usual 31 multiplier, using 0 for null,
	 * so instances that are equal under equals always hash alike.
	 */
	override fun hashCode(): Int {
		var result = id?.hashCode() ?: 0
		result = 31 * result + (expressId?.hashCode() ?: 0)
		result = 31 * result + (driverId?.hashCode() ?: 0)
		result = 31 * result + (serviceType?.hashCode() ?: 0)
		result = 31 * result + (assignmentStatus?.hashCode() ?: 0)
		result = 31 * result + (cancelSource?.hashCode() ?: 0)
		result = 31 * result + (cancelReason?.hashCode() ?: 0)
		result = 31 * result + (cancelCerts?.hashCode() ?: 0)
		result = 31 * result + (remark?.hashCode() ?: 0)
		result = 31 * result + (create_time?.hashCode() ?: 0)
		result = 31 * result + (assign_time?.hashCode() ?: 0)
		result = 31 * result + (complete_time?.hashCode() ?: 0)
		result = 31 * result + (cancel_time?.hashCode() ?: 0)
		result = 31 * result + (update_time?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "Assignment(id=$id, expressId=$expressId, driverId=$driverId, serviceType=$serviceType, assignmentStatus=$assignmentStatus, cancelSource=$cancelSource, cancelReason=$cancelReason, cancelCerts=$cancelCerts, remark=$remark, create_time=$create_time, assign_time=$assign_time, complete_time=$complete_time, cancel_time=$cancel_time, update_time=$update_time)"
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(expressId)
		parcel.writeString(driverId)
		// Copies the mutable property into a local so the null check smart-casts it for writeInt.
		val serviceType = serviceType
		if (serviceType == null) {
			// Null writes only the flag 0, and a value writes flag 1 followed by the value; for
			// example, serviceType 3 becomes the ints 1, 3, and null becomes the single int 0.
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(serviceType)
		}
		val assignmentStatus = assignmentStatus
		if (assignmentStatus == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(assignmentStatus)
		}
		val cancelSource = cancelSource
		if (cancelSource == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(cancelSource)
		}
		val cancelReason = cancelReason
		if (cancelReason == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(cancelReason)
		}
		val cancelCerts = cancelCerts
		if (cancelCerts == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			// Writes the certificate's strings inline right after the flag, with no type marker,
			// so the reader must know to call Certificate.CREATOR at this point.
			cancelCerts.writeToParcel(parcel, flags)
		}
		// The six time and remark strings go last, in the order that the creator's last six
		// readString calls expect.
		parcel.writeString(remark)
		parcel.writeString(create_time)
		parcel.writeString(assign_time)
		parcel.writeString(complete_time)
		parcel.writeString(cancel_time)
		parcel.writeString(update_time)
	}

	companion object {
		/**
		 * Android looks up a static field named CREATOR when it unparcels; JvmField exposes it as
		 * a real static field rather than as a getter.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<Assignment> = AssignmentCreator()
	}

	class AssignmentCreator : Parcelable.Creator<Assignment> {
		override fun createFromParcel(parcel: Parcel): Assignment {
			// Arguments follow constructor order and must mirror writeToParcel exactly: each
			// readInt flag is consumed before the value is read, so one missing or extra read
			// shifts every later field.
			return Assignment(
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else Certificate.CREATOR.createFromParcel(parcel),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString()
			)
		}

		/**
		 * Gives the framework an array of nulls to fill when it unparcels arrays of assignments.
		 */
		override fun newArray(size: Int): Array<Assignment?> {
			return arrayOfNulls(size)
		}
	}


}
