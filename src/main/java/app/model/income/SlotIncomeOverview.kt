/*
 * Holds the display-ready income figures for one slot and lets them pass between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel read and write the six
 * strings in one fixed order. Adding, removing or reordering a field must change both, or every
 * later field is read into the wrong slot. CREATOR rebuilds instances through that constructor.
 */
package app.model.income

import android.os.Parcel
import android.os.Parcelable

data class SlotIncomeOverview(
    val title: String?,
    // 总收入
    val totalIncome: String?,
    // 配送收入
    val totalShippingFee: String?,
    // 奖励收入
    val hubAdditionalIncome: String?,
    // 奖金收入
    val totalHubBonusFee: String?,
    // slot id
    val slotId: String?,
) : Parcelable {
    /**
     * Reads the strings in the same order writeToParcel writes them: title first, slotId last.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(totalIncome)
        parcel.writeString(totalShippingFee)
        parcel.writeString(hubAdditionalIncome)
        parcel.writeString(totalHubBonusFee)
        parcel.writeString(slotId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Debug text with one bracketed field per line; null fields print as null.
     */
    override fun toString(): String {
        return "title[$title]\ntotalIncome[$totalIncome]\n" +
                "totalShippingFee[$totalShippingFee]\nhubAdditionalIncome[${hubAdditionalIncome}]" +
                "\ntotalHubBonusFee[$totalHubBonusFee]\nslotId[$slotId]\n"
    }

    companion object CREATOR : Parcelable.Creator<SlotIncomeOverview> {
        override fun createFromParcel(parcel: Parcel): SlotIncomeOverview {
            return SlotIncomeOverview(parcel)
        }

        override fun newArray(size: Int): Array<SlotIncomeOverview?> {
            return arrayOfNulls(size)
        }
    }

}
