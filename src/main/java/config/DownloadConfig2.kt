package config

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * One download: the URL to fetch and the file it is written to; how often progress is told (ms)
 * and whether a file already there is downloaded again. Parcelable, so a scheduled download
 * (WorkManager's input data) carries it whole.
 */
class DownloadConfig2(val url: String, val file: File) : Parcelable {
    var progressInterval = 3000
        private set
    var overwrite = false
        private set

    fun setProgressInterval(ms: Int) = apply { progressInterval = ms }

    fun setOverwrite(overwrite: Boolean) = apply { this.overwrite = overwrite }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(file.absolutePath)
        parcel.writeInt(progressInterval)
        parcel.writeInt(if (overwrite) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        /** Reads a config written by [writeToParcel] from the parcel's current position. */
        @JvmStatic
        fun fromParcel(parcel: Parcel): DownloadConfig2 =
            DownloadConfig2(parcel.readString()!!, File(parcel.readString()!!))
                .setProgressInterval(parcel.readInt())
                .setOverwrite(parcel.readInt() != 0)

        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadConfig2> {
            override fun createFromParcel(parcel: Parcel) = fromParcel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DownloadConfig2>(size)
        }
    }
}
