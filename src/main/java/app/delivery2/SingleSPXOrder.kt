/*
 * Carries one delivery order's fields between Android components as a Parcelable. The secondary
 * constructor reads fields from a Parcel in exactly the sequence writeToParcel writes them, and
 * CREATOR wraps that constructor for the framework. Each nullable number travels as a presence
 * flag (0 absent, 1 present) followed by the value, strings go through writeString directly, and
 * the nested locations, business info, UI info and list use their own parcel code. Any field that
 * is added or reordered must change both methods together.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import delivery.DeliveryLocation

data class SingleSPXOrder(
    val token: String? = null,
    val autoTakeEnabled: Int? = null,
    val takeEndTime: String? = null,
    val takeDuration: Long? = null,
    val pushArriveTime: String? = null,
    val originLocation: DeliveryLocation = DeliveryLocation(),
    val destLocation: DeliveryLocation = DeliveryLocation(),
    val businessInfo: BusinessInfo = BusinessInfo(),
    val overallUIInfo: OverallUIInfo = OverallUIInfo(),
    val deliveryUiInfoList: List<DeliveryUIInfo> = listOf(),
    val assignmentType: Int? = null,
    val faceVerificationTaskId: String? = null,
    val faceVerificationExpiredTime: Long? = null,
    var pushSeqId: String?=null,
    var pushSource: Int? = null,
) : Parcelable {

    /**
     * Each read must mirror the write order in writeToParcel, since a mismatch shifts every later
     * field; for a nullable number, a flag of 0 yields null without reading further, while flag 1
     * then 5 gives autoTakeEnabled = 5.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        parcel.readString(),
        DeliveryLocation.CREATOR.createFromParcel(parcel),
        DeliveryLocation.CREATOR.createFromParcel(parcel),
        BusinessInfo.CREATOR.createFromParcel(parcel),
        OverallUIInfo.CREATOR.createFromParcel(parcel),
        mutableListOf<DeliveryUIInfo>().apply {
            // The list is preceded by its element count, so a count of 0 produces an empty list.
            val size = parcel.readInt()
            repeat(size) {
                add(DeliveryUIInfo.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        // Writes flag 0 for null, or flag 1 then the value, matching the takeIf check in the
        // constructor.
        if (autoTakeEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(autoTakeEnabled)
        }
        parcel.writeString(takeEndTime)
        if (takeDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(takeDuration)
        }
        parcel.writeString(pushArriveTime)
        originLocation.writeToParcel(parcel, flags)
        destLocation.writeToParcel(parcel, flags)
        businessInfo.writeToParcel(parcel, flags)
        overallUIInfo.writeToParcel(parcel, flags)
        // The count goes first so the reader knows how many entries to create.
        parcel.writeInt(deliveryUiInfoList.size)
        for (info in deliveryUiInfoList) {
            info.writeToParcel(parcel, flags)
        }
        if (assignmentType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(assignmentType)
        }
        parcel.writeString(faceVerificationTaskId)
        if (faceVerificationExpiredTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(faceVerificationExpiredTime)
        }
        parcel.writeString(pushSeqId)
        if (pushSource == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pushSource!!)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it; createFromParcel delegates to the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<SingleSPXOrder> {
        override fun createFromParcel(parcel: Parcel): SingleSPXOrder {
            return SingleSPXOrder(parcel)
        }

        override fun newArray(size: Int): Array<SingleSPXOrder?> {
            return arrayOfNulls(size)
        }
    }
}
