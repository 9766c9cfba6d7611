/*
 * Flattens a group of delivery orders into an Android Parcel and rebuilds it from one.
 * writeToParcel emits the fields in a fixed sequence, and CREATOR.createFromParcel reads them back
 * in exactly that sequence. Nested orders, UI info and stack info write and read themselves
 * through their own writeToParcel and CREATOR. Each nullable number and the optional StackInfo is
 * preceded by an int presence flag, and each list is preceded by its size.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable

/**
 * pushSeqId and pushSource are var, unlike the other properties, so they can be set after
 * construction; they are still parcelled like the rest.
 */
data class MultiOrder(
    val token: String? = null,
    val autoTakeEnabled: Int? = null,
    val takeEndTime: String? = null,
    val takeDuration: Long? = null,
    val pushArriveTime: String? = null,
    val orderList: List<SingleOrder> = emptyList(),
    val overallUIInfo: OverallUIInfo = OverallUIInfo(),
    val deliveryUiInfoList: List<DeliveryUIInfo> = emptyList(),
    val stackInfo: StackInfo? = null,
    val assignmentType: Int? = null,
    val faceVerificationTaskId: String? = null,
    val faceVerificationExpiredTime: Long? = null,
    var pushSeqId: String? = null,
    var pushSource: Int? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the format: any field added, removed or moved here must change
     * createFromParcel the same way, or every later read shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString accepts null itself, so string fields need no presence flag.
        out.writeString(token)
        // Presence flag: 0 means null and nothing follows, while 1 is followed by the value. For
        // example, autoTakeEnabled = 1 writes 1 then 1, and null writes a single 0.
        if (autoTakeEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(autoTakeEnabled)
        }
        out.writeString(takeEndTime)
        if (takeDuration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(takeDuration)
        }
        out.writeString(pushArriveTime)
        // The size goes first so the reader knows how many SingleOrder records to parse; an empty
        // list writes only 0.
        out.writeInt(orderList.size)
        orderList.forEach { order ->
            order.writeToParcel(out, flags)
        }
        // overallUIInfo is non-null, so it is written without a flag.
        overallUIInfo.writeToParcel(out, flags)
        out.writeInt(deliveryUiInfoList.size)
        deliveryUiInfoList.forEach { deliveryUiInfo ->
            deliveryUiInfo.writeToParcel(out, flags)
        }
        // When stackInfo is null, only the 0 flag is written and the StackInfo body is omitted.
        if (stackInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            stackInfo.writeToParcel(out, flags)
        }
        if (assignmentType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(assignmentType)
        }
        out.writeString(faceVerificationTaskId)
        if (faceVerificationExpiredTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(faceVerificationExpiredTime)
        }
        out.writeString(pushSeqId)
        // pushSource is a mutable property, so Kotlin cannot smart-cast it after the null check;
        // the !! asserts that the value read is non-null.
        if (pushSource == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pushSource!!)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiOrder> {

            // The reads mirror writeToParcel step for step; a flag of 0 yields null and skips the
            // value read.
            override fun createFromParcel(source: Parcel): MultiOrder {
                val token = source.readString()
                val autoTakeEnabled = if (source.readInt() == 0) {
                    null
                } else {
                    source.readInt()
                }
                val takeEndTime = source.readString()
                val takeDuration = if (source.readInt() == 0) {
                    null
                } else {
                    source.readLong()
                }
                val pushArriveTime = source.readString()
                // The count bounds repeat. Each SingleOrder consumes its own data from the same
                // source, so the list ends exactly where overallUIInfo begins.
                val orderListSize = source.readInt()
                val orderList = arrayListOf<SingleOrder>().apply {
                    repeat(orderListSize) {
                        add(SingleOrder.CREATOR.createFromParcel(source))
                    }
                }
                // This is read unconditionally because writeToParcel always writes it.
                val overallUIInfo = OverallUIInfo.CREATOR.createFromParcel(source)
                val deliveryUiInfoListSize = source.readInt()
                val deliveryUiInfoList = arrayListOf<DeliveryUIInfo>().apply {
                    repeat(deliveryUiInfoListSize) {
                        add(DeliveryUIInfo.CREATOR.createFromParcel(source))
                    }
                }
                val stackInfo = if (source.readInt() == 0) {
                    null
                } else {
                    StackInfo.CREATOR.createFromParcel(source)
                }
                val assignmentType = if (source.readInt() == 0) {
                    null
                } else {
                    source.readInt()
                }
                val faceVerificationTaskId = source.readString()
                val faceVerificationExpiredTime = if (source.readInt() == 0) {
                    null
                } else {
                    source.readLong()
                }
                val pushSeqId = source.readString()
                val pushSource = if (source.readInt() == 0) {
                    null
                } else {
                    source.readInt()
                }
                return MultiOrder(
                    token,
                    autoTakeEnabled,
                    takeEndTime,
                    takeDuration,
                    pushArriveTime,
                    orderList,
                    overallUIInfo,
                    deliveryUiInfoList,
                    stackInfo,
                    assignmentType,
                    faceVerificationTaskId,
                    faceVerificationExpiredTime,
                    pushSeqId,
                    pushSource
                )
            }

            // Returns a typed array of nulls for the framework to fill when unparcelling arrays of
            // MultiOrder.
            override fun newArray(size: Int): Array<MultiOrder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
