/*
 * Parcelable description of one action sheet row: an icon resource, a title, an id and an optional
 * icon type. The parcel layout is icon, title, itemId, then a 0/1 presence flag, followed by
 * iconType only when the flag is 1. ItemCreator reads the fields in the same order.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.dalveren.foody.driver.global.GlobalConfig

@Keep
data class ActionSheetItem(
    @DrawableRes
    var icon: Int = -1,
    var title: String = "",
    val itemId: Int = GlobalConfig.instance.counter.getAndIncrement(),
    val iconType: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(icon)
        parcel.writeString(title)
        parcel.writeInt(itemId)
        if (iconType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(iconType)
        }
    }

    class ItemCreator : Parcelable.Creator<ActionSheetItem> {
        override fun createFromParcel(parcel: Parcel): ActionSheetItem {
            return ActionSheetItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ActionSheetItem?> {
            return arrayOfNulls(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionSheetItem> = ItemCreator();
    }
}
