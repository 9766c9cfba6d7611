/*
 * Parcelable holder for an optional origin location, destination location and business info. Each
 * field is written as an int presence flag: 1 followed by the object's own writeToParcel output,
 * or 0 alone for null. The private Parcel constructor reads the flags back in the same order, so
 * the two sides must stay in step.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import delivery.DeliveryLocation

class SingleOrder : Parcelable {
    val originLocation: DeliveryLocation?
    val destLocation: DeliveryLocation?
    val businessInfo: BusinessInfo?

    constructor(
        originLocation: DeliveryLocation? = null,
        destLocation: DeliveryLocation? = null,
        businessInfo: BusinessInfo? = null
    ) {
        this.originLocation = originLocation
        this.destLocation = destLocation
        this.businessInfo = businessInfo
    }

    private constructor(parcel: Parcel) {
        // Any non-zero flag reads a DeliveryLocation. A 0 leaves the field null and consumes only
        // the flag.
        originLocation = when (parcel.readInt()) {
            0 -> null
            else -> DeliveryLocation.CREATOR.createFromParcel(parcel)
        }

        destLocation = when (parcel.readInt()) {
            0 -> null
            else -> DeliveryLocation.CREATOR.createFromParcel(parcel)
        }

        businessInfo = when (parcel.readInt()) {
            0 -> null
            else -> BusinessInfo.CREATOR.createFromParcel(parcel)
        }
    }


    /**
     * Field-by-field == comparison, so two instances whose three fields are all null are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SingleOrder) return false

        if (originLocation != other.originLocation) return false
        if (destLocation != other.destLocation) return false
        if (businessInfo != other.businessInfo) return false

        return true
    }

   

    /**
     * Kotlin's hashCode on a nullable value returns 0 for null, so an all-null instance hashes to
     * 0 (0, then 31*0+0, then 31*0+0).
     */
    override fun hashCode(): Int {
        var result = originLocation.hashCode()
        result = 31 * result + destLocation.hashCode()
        result = 31 * result + businessInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return "SingleOrder(originLocation=$originLocation, destLocation=$destLocation, businessInfo=$businessInfo)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Example: a null originLocation with non-null destLocation and businessInfo writes 0,
            // then 1 and the location, then 1 and the business info.
            with(originLocation) {
                if (this == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    this.writeToParcel(dest, flags)
                }
            }

            with(destLocation) {
                if (this == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    this.writeToParcel(dest, flags)
                }
            }

            with(businessInfo) {
                if (this == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    this.writeToParcel(dest, flags)
                }
            }

        }

    }

    /**
     * The companion is named CREATOR so that Android finds the static factory it needs to rebuild
     * SingleOrder instances.
     */
    companion object CREATOR : Parcelable.Creator<SingleOrder> {
        override fun createFromParcel(parcel: Parcel): SingleOrder {
            return SingleOrder(parcel)
        }

        override fun newArray(size: Int): Array<SingleOrder?> {
            return arrayOfNulls(size)
        }
    }
}
