/*
 * Models a delivery order as a Gson-mapped data class that can also be passed between Android
 * components as a Parcelable. The property list, the Parcel constructor and writeToParcel share
 * one fixed field order. writeToParcel writes the fields in that order, and ExpressCreator hands
 * the Parcel to the secondary constructor, which reads them back in the same order. Nullable Ints
 * and the nested Certificate are framed with a 0/1 presence marker; Strings are written directly.
 * Adding, removing or reordering a field means changing all three places together.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only id is a var. Because this is a data class, equals, hashCode, copy and toString cover all 21
 * constructor properties, private ones included.
 */
data class Express(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("order_id")
        val orderId: String? = null,
        @SerializedName("service_type")
        val serviceType: Int? = null, //服务类型
        @SerializedName("express_status")
        private val expressStatus: Int? = null, //配送单状态
        @SerializedName("collect_form") private val collectForm: Int? = null,
        @SerializedName("collect_amount")
        private val collectAmount: String? = null,
        @SerializedName("pay_to")
        private val payTo: Int? = null,
        @SerializedName("pay_amount")
        private val payAmount: String? = null,
        @SerializedName("assign_round")
        private val assignRound: Int? = null,
        @SerializedName("flag")
        private val flag: Int? = null, //预约单 0-即时单 1-预约单
        @SerializedName("cancel_source")
        private val cancelSource: Int? = null,
        @SerializedName("cancel_reason")
        private val cancelReason: Int? = null,
        @SerializedName("cancel_certs")
        private val cancelCerts: Certificate? = null,
        @SerializedName("remark") private val remark: String? = null,
        @SerializedName("create_time")
        private val createTime: String? = null,
        @SerializedName("assign_time")
        private val assignTime: String? = null,
        @SerializedName("arrive_time")
        private val arriveTime: String? = null,
        @SerializedName("pickup_time")
        private val pickupTime: String? = null,
        @SerializedName("complete_time")
        private val completeTime: String? = null,
        @SerializedName("cancel_time")
        private val cancelTime: String? = null,
        @SerializedName("update_time")
        private val updateTime: String? = null
) : Parcelable {
    // Rebuilds an instance by reading values positionally, in exactly the order writeToParcel
    // wrote them. For a nullable Int, the first readInt is the presence marker, and the second
    // readInt runs only when that marker is nonzero. So a null field consumes one int and a
    // present field consumes two. Any mismatch with the writer shifts every later read.
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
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
            parcel.readString(),
            parcel.readString(),
            parcel.readString())


    // Writes the 21 fields in constructor order. flags is passed on unchanged to the nested
    // Certificate.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(orderId)
        // Presence framing: serviceType = 3 writes 1 then 3, while null writes a single 0. The
        // constructor's read of this slot reverses exactly that. The smart cast lets the non-null
        // branch pass the Int directly.
        if (serviceType == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(serviceType)
        }
        if (expressStatus == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(expressStatus)
        }
        if (collectForm == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(collectForm)
        }
        out.writeString(collectAmount)
        if (payTo == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(payTo)
        }
        out.writeString(payAmount)
        if (assignRound == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(assignRound)
        }
        if (flag == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(flag)
        }
        if (cancelSource == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(cancelSource)
        }
        if (cancelReason == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(cancelReason)
        }
        // The Certificate is written inline after its marker. Its own writeToParcel and
        // Certificate.CREATOR must handle the same number of values, or the fields after it will
        // not line up.
        if (cancelCerts == null) out.writeInt(0) else {
            out.writeInt(1)
            cancelCerts.writeToParcel(out, flags)
        }
        // Strings need no marker because Parcel.writeString and readString carry null themselves.
        out.writeString(remark)
        out.writeString(createTime)
        out.writeString(assignTime)
        out.writeString(arriveTime)
        out.writeString(pickupTime)
        out.writeString(completeTime)
        out.writeString(cancelTime)
        out.writeString(updateTime)
    }

    // No file descriptors are written, so no special-content bits are reported.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Express> = ExpressCreator()
    }

    class ExpressCreator : Parcelable.Creator<Express> {
        override fun createFromParcel(parcel: Parcel): Express {
            return Express(parcel)
        }

        /**
         * Returns an array of the requested size for the framework to fill; every entry starts as
         * null.
         */
        override fun newArray(size: Int): Array<Express?> {
            return arrayOfNulls(size)
        }

    }
}
