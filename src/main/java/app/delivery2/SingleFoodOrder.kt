/*
 * Carries one order's data (tokens, timing values, origin and destination locations, business and
 * UI info, a list of per-delivery UI entries and face-verification fields) across Android
 * component or process boundaries as a Parcelable. writeToParcel flattens the fields in a fixed
 * order. The private Parcel constructor, reached through CREATOR.createFromParcel, reads them back
 * in that same order, so the two must always be edited together. Nullable numbers travel as an int
 * presence flag followed by the value, while nested objects use their own writeToParcel and
 * CREATOR. equals, hashCode and toString cover all fifteen fields.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import delivery.DeliveryLocation

class SingleFoodOrder : Parcelable {
    val token: String?
    val autoTakeEnabled: Int?

    val takeEndTime: String?

    val takeDuration: Long?

    val pushArriveTime: String?

    val originLocation: DeliveryLocation
    /**
     * These two locations, businessInfo and overallUIInfo are non-null. The constructor defaults
     * them to fresh instances, and they are parceled without a presence flag.
     */
    val destLocation: DeliveryLocation

    val businessInfo: BusinessInfo

    val overallUIInfo: OverallUIInfo
    /**
     * Parceled as an element count followed by each element, so an empty list writes only the
     * count 0.
     */
    val deliveryUiInfoList: List<DeliveryUIInfo>

    val assignmentType: Int?
    val faceVerificationTaskId: String?
    val faceVerificationExpiredTime: Long?

    var pushSeqId: String? = null
    /**
     * pushSeqId and pushSource are the only mutable fields, yet they take part in equals and
     * hashCode, so reassigning them changes both results.
     */
    var pushSource: Int? = null

    /**
     * Every parameter has a default, so callers can name only the fields they have. Nullable
     * fields left out stay null.
     */
    constructor(
        token: String? = null,
        autoTakeEnabled: Int? = null,
        takeEndTime: String? = null,
        takeDuration: Long? = null,
        pushArriveTime: String? = null,
        originLocation: DeliveryLocation = DeliveryLocation(),
        destLocation: DeliveryLocation = DeliveryLocation(),
        businessInfo: BusinessInfo = BusinessInfo(),
        overallUIInfo: OverallUIInfo = OverallUIInfo(),
        deliveryUiInfoList: List<DeliveryUIInfo> = emptyList(),
        assignmentType: Int? = null,
        faceVerificationTaskId: String? = null,
        faceVerificationExpiredTime: Long? = null,
        pushSeqId: String? = null,
        pushSource: Int? = null
    ) {
        this.token = token
        this.autoTakeEnabled = autoTakeEnabled
        this.takeEndTime = takeEndTime
        this.takeDuration = takeDuration
        this.pushArriveTime = pushArriveTime
        this.originLocation = originLocation
        this.destLocation = destLocation
        this.businessInfo = businessInfo
        this.overallUIInfo = overallUIInfo
        this.deliveryUiInfoList = deliveryUiInfoList
        this.assignmentType = assignmentType
        this.faceVerificationTaskId = faceVerificationTaskId
        this.faceVerificationExpiredTime = faceVerificationExpiredTime
        this.pushSeqId = pushSeqId
        this.pushSource = pushSource
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reordering or dropping a single
     * read shifts every later value to the wrong field. Only CREATOR calls this constructor.
     */
    private constructor(parcel: Parcel) {
        this.token = parcel.readString()
        // A leading int is a presence flag: 0 means null and nothing more is read, and any other
        // value means the next int is the value. For example, the stream 1, 7 gives 7, while 0
        // gives null and leaves the next field's data unread.
        this.autoTakeEnabled = parcel.readInt().run {
            if (this == 0) null else parcel.readInt()
        }

        this.takeEndTime = parcel.readString()
        // Same flag scheme, but the value is a long, matching the writeLong on the writing side.
        this.takeDuration = parcel.readInt().run {
            if (this == 0) null else parcel.readLong()
        }

        this.pushArriveTime = parcel.readString()
        // Each nested object reads itself from the current parcel position through its own
        // CREATOR, with no null flag, so the writer must always write it.
        this.originLocation = DeliveryLocation.CREATOR.createFromParcel(parcel)
        this.destLocation = DeliveryLocation.CREATOR.createFromParcel(parcel)
        this.businessInfo = BusinessInfo.CREATOR.createFromParcel(parcel)
        this.overallUIInfo = OverallUIInfo.CREATOR.createFromParcel(parcel)

        // The count comes first: a count of 3 reads exactly three DeliveryUIInfo entries, and 0
        // yields an empty list.
        val uiiSize = parcel.readInt()
        this.deliveryUiInfoList = ArrayList<DeliveryUIInfo>(uiiSize).also { dest ->
            for (i in 0 until uiiSize) {
                dest.add(DeliveryUIInfo.CREATOR.createFromParcel(parcel))
            }
        }
        this.assignmentType = parcel.readInt().run {
            if (this == 0) null else parcel.readInt()
        }
        this.faceVerificationTaskId = parcel.readString()
        this.faceVerificationExpiredTime = parcel.readInt().run {
            if (this == 0) null else parcel.readLong()
        }
        this.pushSeqId = parcel.readString()
        this.pushSource = parcel.readInt().run {
            if (this == 0) null else parcel.readInt()
        }

    }

   
    /**
     * Compares field by field with Kotlin ==, so nullable fields match when both are null, and the
     * nested objects and the list rely on their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SingleFoodOrder) return false

        if (token != other.token) return false
        if (autoTakeEnabled != other.autoTakeEnabled) return false
        if (takeEndTime != other.takeEndTime) return false
        if (takeDuration != other.takeDuration) return false
        if (pushArriveTime != other.pushArriveTime) return false
        if (originLocation != other.originLocation) return false
        if (destLocation != other.destLocation) return false
        if (businessInfo != other.businessInfo) return false
        if (overallUIInfo != other.overallUIInfo) return false
        if (deliveryUiInfoList != other.deliveryUiInfoList) return false
        if (assignmentType != other.assignmentType) return false
        if (faceVerificationTaskId != other.faceVerificationTaskId) return false
        if (faceVerificationExpiredTime != other.faceVerificationExpiredTime) return false
        if (pushSeqId != other.pushSeqId) return false
        if (pushSource != other.pushSource) return false

        return true
    }

   
    override fun hashCode(): Int {
        // Folds with multiplier 31 in the same field order as equals. A null field adds 0, so even
        // with every nullable field null the hash still comes from the nested objects and the
        // list.
        var result = token?.hashCode() ?: 0
        result = 31 * result + (autoTakeEnabled?.hashCode() ?: 0)
        result = 31 * result + (takeEndTime?.hashCode() ?: 0)
        result = 31 * result + (takeDuration?.hashCode() ?: 0)
        result = 31 * result + (pushArriveTime?.hashCode() ?: 0)
        result = 31 * result + originLocation.hashCode()
        result = 31 * result + destLocation.hashCode()
        result = 31 * result + businessInfo.hashCode()
        result = 31 * result + overallUIInfo.hashCode()
        result = 31 * result + deliveryUiInfoList.hashCode()
        result = 31 * result + (assignmentType?.hashCode() ?: 0)
        result = 31 * result + (faceVerificationTaskId?.hashCode() ?: 0)
        result = 31 * result + (faceVerificationExpiredTime?.hashCode() ?: 0)
        result = 31 * result + (pushSeqId?.hashCode() ?: 0)
        result = 31 * result + (pushSource?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SingleFoodOrder(token=$token, autoTakeEnabled=$autoTakeEnabled, takeEndTime=$takeEndTime, takeDuration=$takeDuration, pushArriveTime=$pushArriveTime, originLocation=$originLocation, destLocation=$destLocation, businessInfo=$businessInfo, overallUIInfo=$overallUIInfo, deliveryUiInfoList=$deliveryUiInfoList, assignmentType=$assignmentType, faceVerificationTaskId=$faceVerificationTaskId, faceVerificationExpiredTime=$faceVerificationExpiredTime, pushSeqId=$pushSeqId, pushSource=$pushSource)"
    }

    /**
     * 0 declares that the flattened contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags is passed unchanged to every nested writeToParcel call.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(token)
            // Writes 0 for null, or 1 followed by the value, so autoTakeEnabled = 5 becomes 1, 5.
            with(autoTakeEnabled) {
                if (this == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(this)
                }
            }
            writeString(takeEndTime)
            with(takeDuration) {
                if (this == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeLong(this)
                }
            }
            writeString(pushArriveTime)
            originLocation.writeToParcel(dest, flags)
            destLocation.writeToParcel(dest, flags)
            businessInfo.writeToParcel(dest, flags)
            overallUIInfo.writeToParcel(dest, flags)
            // The size goes first so the reader knows how many elements follow.
            writeInt(deliveryUiInfoList.size)
            deliveryUiInfoList.forEach {
                it.writeToParcel(dest, flags)
            }
            with(assignmentType) {
                if (this == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(this)
                }
            }
            writeString(faceVerificationTaskId)
            with(faceVerificationExpiredTime) {
                if (this == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeLong(this)
                }
            }
            writeString(pushSeqId)
            with(pushSource) {
                if (this == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(this)
                }
            }
        }

    }

    /**
     * The companion is named CREATOR so that Android finds the static factory field it uses to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SingleFoodOrder> {
        override fun createFromParcel(parcel: Parcel): SingleFoodOrder {
            return SingleFoodOrder(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for Parcel's typed-array reads.
         */
        override fun newArray(size: Int): Array<SingleFoodOrder?> {
            return arrayOfNulls(size)
        }
    }
}
