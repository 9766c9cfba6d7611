/*
 * Carries the dialog's ActionSheetItems across a Parcel. It writes the item count and then each
 * item in order, and CREATOR reads the count and that many items back in the same order.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem

@Keep
data class OrderListDialogInfo(var items: List<ActionSheetItem> = arrayListOf()) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many items to read; two items are
        // written as 2, item A, item B.
        parcel.writeInt(items.size)
        for (item in items) {
            // Each item writes itself inline, so its layout must match what
            // ActionSheetItem.CREATOR reads back.
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderListDialogInfo> {

            override fun createFromParcel(parcel: Parcel): OrderListDialogInfo {
                val size = parcel.readInt()
                // The count also sizes the list's initial capacity.
                val items = ArrayList<ActionSheetItem>(size)
                repeat(size) {
                    items.add(ActionSheetItem.CREATOR.createFromParcel(parcel))
                }
                return OrderListDialogInfo(items)
            }

            override fun newArray(size: Int): Array<OrderListDialogInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
