/*
 * Parcelable carrier for an action sheet's items and cancel text. writeToParcel writes the item
 * count, then each item through ActionSheetItem's own writer, then negativeTxt. InfoCreator reads
 * them back in exactly that order, so the two must change together.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ActionSheetDialogInfo(
    var items: ArrayList<ActionSheetItem> = arrayListOf(),
    var negativeTxt: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        items.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(negativeTxt)
    }

    class InfoCreator : Parcelable.Creator<ActionSheetDialogInfo> {
        override fun createFromParcel(parcel: Parcel): ActionSheetDialogInfo {
            return ActionSheetDialogInfo().apply {
                // Reads the count first and then that many items; a count of zero leaves the list
                // empty.
                repeat(parcel.readInt()) {
                    items.add(ActionSheetItem.CREATOR.createFromParcel(parcel))
                }
                // Throws if the parcel holds a null string at this position.
                negativeTxt = parcel.readString()!!
            }
        }

        override fun newArray(size: Int): Array<ActionSheetDialogInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionSheetDialogInfo> = InfoCreator();
    }
}
