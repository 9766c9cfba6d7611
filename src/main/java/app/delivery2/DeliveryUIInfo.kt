/*
 * Holds the fields a standalone delivery UI needs and passes them between components as a
 * Parcelable. Both directions follow one order: name, address, flagged distance, routesType,
 * flagged pickup location, flagged serviceType, then the two booleans written as 1/0 ints. The
 * Parcel constructor, used by CREATOR, must mirror writeToParcel exactly.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import delivery.DeliveryLocation

/**
 * 独立UI所需字段
 */
data class DeliveryUIInfo(
    val name: String = "",
    val address: String = "",
    var distance: Int? = null,
    val routesType: Int = 1,
    val pickUpLocation: DeliveryLocation? = null,
    val serviceType: Int? = null,
    var isStack: Boolean = false,
    var isStackedNewAddress: Boolean = false,
) : Parcelable {
    /**
     * name and address are non-null, so they are read with !!; a parcel holding null at either
     * position throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        },
        parcel.readInt(),
        if (parcel.readInt() == 0) {
            null
        } else {
            DeliveryLocation.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        },
        parcel.readInt() != 0,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address)
        // Kotlin cannot smart-cast the var property distance after the null check, so ?: 0
        // supplies a plain Int. For example, distance 250 writes 1 and then 250.
        if (distance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(distance ?: 0)
        }
        parcel.writeInt(routesType)
        if (pickUpLocation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pickUpLocation.writeToParcel(parcel, flags)
        }

        if (serviceType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(serviceType)
        }
        // The booleans are written as 1 or 0, and the constructor turns any non-zero int back into
        // true.
        parcel.writeInt(if (isStack) 1 else 0)
        parcel.writeInt(if (isStackedNewAddress) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryUIInfo> {
            override fun createFromParcel(parcel: Parcel): DeliveryUIInfo {
                return DeliveryUIInfo(parcel)
            }

            override fun newArray(size: Int): Array<DeliveryUIInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
