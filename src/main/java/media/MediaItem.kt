package media

import android.os.Parcel
import android.os.Parcelable

/**
 * One picture or video handed to the full-screen browser. The factories give null for an item
 * without a url.
 */
class MediaItem private constructor(
    val url: String,
    val thumbnailUrl: String?,
    val isVideo: Boolean,
    val size: Long,
    val duration: Long
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(thumbnailUrl)
        dest.writeInt(if (isVideo) 1 else 0)
        dest.writeLong(size)
        dest.writeLong(duration)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmStatic
        fun image(url: String?): MediaItem? =
            if (url.isNullOrEmpty()) null else MediaItem(url, null, false, 0, 0)

        @JvmStatic
        fun video(url: String?, thumbnailUrl: String?, size: Long, duration: Long): MediaItem? =
            if (url.isNullOrEmpty()) null else MediaItem(url, thumbnailUrl, true, size, duration)

        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaItem> {
            override fun createFromParcel(source: Parcel): MediaItem = MediaItem(
                source.readString() ?: "",
                source.readString(),
                source.readInt() == 1,
                source.readLong(),
                source.readLong()
            )

            override fun newArray(size: Int): Array<MediaItem?> = arrayOfNulls(size)
        }
    }
}
