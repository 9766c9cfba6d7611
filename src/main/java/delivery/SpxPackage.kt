/*
 * Holds one delivery package record whose fields Gson fills from the JSON keys in the
 * SerializedName annotations, and lets the record be passed between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order, so any added, removed or reordered field must be changed in both
 * places. Each nullable Int or address is preceded by a 1/0 presence flag, while strings are
 * written directly because Parcel's writeString and readString carry null themselves.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SpxPackage(
    @SerializedName(value = "id")
    private var packageId: String? = null,
    @SerializedName(value = "express_id")
    private var expressId: String? = null,
    @SerializedName(value = "category")
    var packageType: Int? = null,
    @SerializedName(value = "service_type")
    private var serviceType: Int? = null,
    @SerializedName(value = "package_status")
    private var packageStatus: Int? = null,
    @SerializedName(value = "pickup_address")
    var pickupAddress: DeliveryAddress? = null,
    @SerializedName(value = "delivery_address")
    var deliveryAddress: DeliveryAddress? = null,
    @SerializedName(value = "delivery_distance")
    var deliveryDistance: Int? = null,
    @SerializedName(value = "length")
    var length: Int? = null,
    @SerializedName(value = "width")
    var width: Int? = null,
    @SerializedName(value = "height")
    var height: Int? = null,
    @SerializedName(value = "weight")
    var weight: Int? = null,
    @SerializedName(value = "remark")
    var remark: String? = null,
    @SerializedName(value = "create_time")
    private var createTime: String? = null,
    @SerializedName(value = "update_time")
    private var updateTime: String? = null
) : Parcelable {
    /**
     * Each flag int is read first, and the value is read only when the flag is nonzero, so a null
     * field consumes exactly one int. For example, a null packageType was written as a single 0,
     * which yields null here and leaves the parcel at serviceType's flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * In each let/elvis pair the let block returns the Unit from writeInt, not null, so the elvis
     * branch runs only when the field itself is null. For example, weight = 5 writes 1 then 5, and
     * weight = null writes a single 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageId)
        parcel.writeString(expressId)
        packageType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        serviceType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        packageStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // Addresses are flattened inline through their own writeToParcel rather than
        // writeParcelable, so no class name is stored and the reader must call
        // DeliveryAddress.CREATOR directly.
        pickupAddress?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        deliveryAddress?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        deliveryDistance?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        length?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        width?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        height?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        weight?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(remark)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
    }

    /**
     * Returning 0 declares that the contents hold no file descriptors or other special objects.
     */
    override fun describeContents() = 0

    /**
     * Replaces the data class's generated toString and labels the output "SPXPackage", with the
     * private fields included.
     */
    override fun toString(): String =
        "SPXPackage(packageId=$packageId, expressId=$expressId, packageType=$packageType, serviceType=$serviceType" +
            ", packageStatus=$packageStatus, pickupAddress=$pickupAddress, deliveryAddress=$deliveryAddress" +
            ", deliveryDistance=$deliveryDistance, length=$length, width=$width, height=$height, weight=$weight" +
            ", remark=$remark, createTime=$createTime, updateTime=$updateTime)"

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when rebuilding this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SpxPackage> {
        override fun createFromParcel(parcel: Parcel) = SpxPackage(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SpxPackage?>(size)
    }
}
