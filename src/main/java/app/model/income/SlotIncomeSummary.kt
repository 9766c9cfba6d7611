/*
 * Models one slot income record as Gson fills it from the server's snake_case JSON, and carries it
 * across Android components as a Parcelable. writeToParcel and the Parcel constructor must stay in
 * step. The five leading strings come first, then each nullable Int, then the four income strings.
 * Each Int is stored as a presence flag, 0 for null and 1 otherwise, followed by the value only
 * when it is present. CREATOR feeds parcels back through that constructor. createUniqueKey pairs
 * the record's id with the current time.
 */
package app.model.income

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SlotIncomeSummary(
    @SerializedName("hub_id")
    val hubId: String? = null,
    @SerializedName("hub_name")
    val hubName: String? = null,
    @SerializedName("slot_income_summary_id")
    val slotIncomeSummaryId: String? = null,
    @SerializedName("driver_id")
    val driverId: String? = null,
    @SerializedName("slot_id")
    val slotId: String? = null,
    @SerializedName("slot_date")
    val slotDate: Int? = null,
    @SerializedName("interval_start")
    val intervalStart: Int? = null,
    @SerializedName("interval_end")
    val intervalEnd: Int? = null,
    @SerializedName("total_income")
    val totalIncome: String? = null,
    @SerializedName("hub_shipping_fee_income")
    val hubShippingFeeIncome: String? = null,
    @SerializedName("additional_income")
    val additionalIncome: String? = null,
    @SerializedName("hub_bonus_income")
    val hubBonusIncome: String? = null,
) : Parcelable {
    /**
     * For each Int, the first readInt takes the flag and the second runs only when the flag is
     * nonzero. For example, a null slotDate was written as a lone 0, so reading yields null
     * without consuming a value, while 1 then 5 yields 5.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * The key differs from call to call because it appends the time in milliseconds. For example,
     * id abc at time 123 gives abc@123; a null id yields the text null before the @.
     */
    fun createUniqueKey(): String {
        return slotIncomeSummaryId.plus("@")
            .plus(System.currentTimeMillis())
    }

    override fun toString(): String {
        return "hub_id[$hubId]\nhub_name[$hubName]\n" +
                "slot_income_summary_id[${slotIncomeSummaryId}]" +
                "\ndriver_id[$driverId]\nslot_id[$slotId]" +
                "\nslot_date[$slotDate]\ninterval_start[$intervalStart]\ninterval_end[$intervalEnd]" +
                "\ntotal_income[$totalIncome]\nhub_shipping_fee_income[$hubShippingFeeIncome]" +
                "\nadditional_income[$additionalIncome]\nhub_bonus_income[$hubBonusIncome]\n"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hubId)
        parcel.writeString(hubName)
        parcel.writeString(slotIncomeSummaryId)
        parcel.writeString(driverId)
        parcel.writeString(slotId)

        // Only the flag 0 is written for null; otherwise the flag 1 precedes the value, and the
        // constructor depends on that order.
        if (slotDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(slotDate)
        }
        if (intervalStart == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(intervalStart)
        }
        if (intervalEnd == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(intervalEnd)
        }
        // The income strings follow the three Int entries, in the order the constructor reads
        // them.
        parcel.writeString(totalIncome)
        parcel.writeString(hubShippingFeeIncome)
        parcel.writeString(additionalIncome)
        parcel.writeString(hubBonusIncome)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SlotIncomeSummary> {
        override fun createFromParcel(parcel: Parcel): SlotIncomeSummary {
            return SlotIncomeSummary(parcel)
        }

        override fun newArray(size: Int): Array<SlotIncomeSummary?> {
            return arrayOfNulls(size)
        }
    }
}
