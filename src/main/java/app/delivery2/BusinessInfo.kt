/*
 * Holds the business-side fields of a delivery and carries them across Android component
 * boundaries as a Parcelable. writeToParcel writes the fields in declaration order, and the Parcel
 * constructor, used by CREATOR, reads them back in that same order. Nullable Ints and the nested
 * package are preceded by a 0/1 presence flag, while strings are written directly. Adding,
 * removing or reordering a field needs the same change on both sides, or every later read lands on
 * the wrong value.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import delivery.DeliveryPackage

/**
 * 统一定义偏业务层的参数字段对象
 */
data class BusinessInfo(
    val serviceType: Int? = null,
    val deliveryId: String? = null,
    val orderId: String = "",
    val storeId: String? = null,
    val assignType: Int? = null,
    val autoTakeEnabled: Int? = null,

    val driverDeliveryOrderId: String? = null,
    val token: String? = null,
    val assignmentId: String? = null,
    val deliveryPackage: DeliveryPackage? = null,
    val payToMerchant: String? = null,
) : Parcelable {
    /**
     * Reads must mirror writeToParcel step for step: a null serviceType is read as the single flag
     * 0, while serviceType 3 is read as flag 1 and then 3. orderId is read with !!, so a parcel
     * holding a null string at that position throws.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0)  {
            null
        } else {
            parcel.readInt()
        },
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0)  {
            null
        } else {
            parcel.readInt()
        },
        if (parcel.readInt() == 0)  {
            null
        } else {
            parcel.readInt()
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0)  {
            null
        } else {
            DeliveryPackage.CREATOR.createFromParcel(parcel)
        },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A flag of 0 means null and nothing else follows, while 1 is followed by the value; the
        // constructor's readInt() == 0 check depends on this layout.
        if (serviceType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(serviceType)
        }
        parcel.writeString(deliveryId)
        // orderId is non-null, so it needs no flag, which matches the constructor's !! read.
        parcel.writeString(orderId)
        parcel.writeString(storeId)
        if (assignType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(assignType)
        }

        if (autoTakeEnabled == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(autoTakeEnabled)
        }
        parcel.writeString(driverDeliveryOrderId)
        parcel.writeString(token)
        parcel.writeString(assignmentId)
        // The nested package writes its own fields inline after the flag. The constructor hands
        // that same parcel position to DeliveryPackage.CREATOR, so the package's own read and
        // write orders must agree.
        if (deliveryPackage == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            deliveryPackage.writeToParcel(parcel, flags)
        }
        // This is the last value, read by the constructor's final readString(). Appending new
        // fields after it on both sides keeps the earlier positions unchanged.
        parcel.writeString(payToMerchant)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BusinessInfo> {
            override fun createFromParcel(parcel: Parcel): BusinessInfo {
                return BusinessInfo(parcel)
            }

            override fun newArray(size: Int): Array<BusinessInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
