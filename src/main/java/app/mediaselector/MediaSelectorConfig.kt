/*
 * Carries media picker settings across Android component boundaries as a Parcelable, defaulting to
 * type 1, up to 6 items, no GIFs or camera button, and 30000 for maxVideoDuration.
 */
package app.mediaselector

import android.os.Parcel
import android.os.Parcelable

data class MediaSelectorConfig(
    val type: Int = 1,
    val isGif: Boolean = false,
    val maxCount: Int = 6,
    val showCameraBtn: Boolean = false,
    val maxVideoDuration: Long = 30000L,
    val nextBtnText: String? = null
) : Parcelable {
    /**
     * Field order here must match createFromParcel exactly, and booleans travel as the ints 1 or
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(if (isGif) 1 else 0)
        parcel.writeInt(maxCount)
        parcel.writeInt(if (showCameraBtn) 1 else 0)
        parcel.writeLong(maxVideoDuration)
        parcel.writeString(nextBtnText)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaSelectorConfig> {
            // Reads fields back in write order; any nonzero int becomes true.
            override fun createFromParcel(parcel: Parcel) = MediaSelectorConfig(
                type = parcel.readInt(),
                isGif = parcel.readInt() != 0,
                maxCount = parcel.readInt(),
                showCameraBtn = parcel.readInt() != 0,
                maxVideoDuration = parcel.readLong(),
                nextBtnText = parcel.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<MediaSelectorConfig>(size)
        }
    }
}
