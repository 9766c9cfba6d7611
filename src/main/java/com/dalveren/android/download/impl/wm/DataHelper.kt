/*
 * Converts a DownloadConfig2 to and from WorkManager Data by flattening it through an Android
 * Parcel into one byte array stored under the "DownloadTaskConfigs" key. buildData uses marshall
 * and falls back to Data.EMPTY when marshalling throws or yields no bytes. parseData reverses the
 * path through bytesToParcel and DownloadConfig2.fromParcel, and returns null when the key is
 * missing or any step throws.
 */
package com.dalveren.android.download.impl.wm

import android.os.Parcel
import android.os.Parcelable
import androidx.work.Data
import config.DownloadConfig2
import app.logging2.LogManager

internal object DataHelper {
    fun buildData(downloadConfig: DownloadConfig2): Data {
        var configBytes: ByteArray = try {
            marshall(downloadConfig)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "buildData() >>> Exception while marshalling config:$e" }
            // Data.EMPTY is the failure signal; DownloadWorker.processData compares against it
            // before parsing.
            return Data.EMPTY
        }

        return if (configBytes.isNotEmpty()) {
            Data
                .Builder()
                .putByteArray("DownloadTaskConfigs", configBytes)
                .build()
        } else {
            LogManager.logVerbose(TAG) { "buildData() >>> marshall result is empty" }
            Data.EMPTY
        }
    }

    fun marshall(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        parcelable.writeToParcel(parcel, 0)
        val bytes = parcel.marshall()
        // The bytes are taken before recycle because the parcel must not be touched once it is
        // back in the pool.
        parcel.recycle()
        return bytes
    }

    fun parseData(data: Data): DownloadConfig2? {
        val marshallResults = data.getByteArray("DownloadTaskConfigs") ?: return null

        val parcelable = try {
            bytesToParcel(marshallResults)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "parseData() >>> Exception while unMarshalling config:$e" }
            return null
        }

        return try {
            DownloadConfig2.fromParcel(parcelable)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "parseData() >>> Exception while creating DownloadConfig2 from Parcelable:$e" }
            null
        } finally {
            // The parcel from bytesToParcel is owned here and is recycled whether fromParcel
            // succeeds or throws.
            parcelable.recycle()
        }
    }

    fun bytesToParcel(bytes: ByteArray): Parcel {
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the position at the end of the data, so it is rewound for fromParcel
        // to read from the start.
        parcel.setDataPosition(0)
        return parcel
    }

    private const val TAG = "DataHelper"
}
