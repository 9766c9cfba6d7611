/*
 * Holds five nullable Int indicator values for a delivery, mapped from JSON and passed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel both walk the five
 * properties in declaration order. Each value is framed as a single 0 for null, or a 1 followed by
 * the value. FlagCreator routes unparceling to that constructor.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Flag(
        @SerializedName("is_instant_preparation")
        val isInstantPrepare: Int? = null, //即时单 0-非即时单，1-即时单

        @SerializedName("is_dff")
        private val isDiff: Int? = null, //差价单，1表示差价单
        @SerializedName("is_group_delivery")
        private val isGroupDelivery: Int? = null, //配送单是否是集团后续配送单，0-否，1-是
        @SerializedName("is_group_first_delivery")
        private val isGroupFirstDelivery: Int? = null, //配送单是否是集团首单配送单，0-否，1-是
        @SerializedName("is_hub_delivery")
        val isHubDelivery: Int? = null
) : Parcelable {
    /**
     * Each argument reads a marker and, only if it is nonzero, the value. For example,
     * isInstantPrepare = 1 is read back from the ints 1, 1, while null comes from a single 0.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt()) {
    }

    /**
     * The order here must match the constructor's argument order. Swapping two blocks would
     * silently exchange their values on read, since every slot is an Int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (isInstantPrepare == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(isInstantPrepare)
        }
        if (isDiff == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(isDiff)
        }
        if (isGroupDelivery == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(isGroupDelivery)
        }
        if (isGroupFirstDelivery == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(isGroupFirstDelivery)
        }
        if (isHubDelivery == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(isHubDelivery)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Flag> = FlagCreator()
    }

    class FlagCreator : Parcelable.Creator<Flag> {
        override fun createFromParcel(parcel: Parcel): Flag {
            return Flag(parcel)
        }

        /**
         * Entries start as null until the caller fills them.
         */
        override fun newArray(size: Int): Array<Flag?> {
            return arrayOfNulls(size)
        }

    }
}
