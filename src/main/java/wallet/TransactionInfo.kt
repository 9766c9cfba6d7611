/*
 * Holds a transaction's id and creation time, filled by Gson from "id" and "create_time", and
 * written to and rebuilt from a Parcel. writeToParcel writes id and then createTime, and the
 * creator reads them back in that order, so both sides must change together.
 */
package wallet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TransactionInfo(
    @SerializedName("id")
    private val id: String? = null,
    @SerializedName("create_time")
    private val createTime: String? = null
) : Parcelable {
    fun getId(): String? {
        return id
    }

    fun getCreateTime(): String? {
        return createTime
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.createTime)
    }

    class TransactionInfoCreator : Parcelable.Creator<TransactionInfo> {
        override fun createFromParcel(parcel: Parcel): TransactionInfo {
            // Either value may be null, because readString returns null where null was written.
            return TransactionInfo(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<TransactionInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionInfo> = TransactionInfoCreator()
    }
}
