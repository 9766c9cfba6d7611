/*
 * Holds a sheet title and three fee rows, each with a visibility flag, title and amount, and moves
 * them between Android components as a hand-written Parcelable. writeToParcel and FeeDetailCreator
 * must handle the ten fields in the same order and types, with booleans stored as ints. The
 * visibility flags can change after construction; the titles and amounts cannot.
 */
package app.income.summary

import android.os.Parcel
import android.os.Parcelable

@Suppress("MemberVisibilityCanBePrivate")
data class IncomeSummaryFeeDetailInfo(
    val sheetDialogTitle: String? = "",
    var alphaVisible: Boolean = false,
    val alphaFeeTitle: String? = "",
    val alphaFee: Long = 0L,
    var betaVisible: Boolean = false,
    val betaFeeTitle: String? = "",
    val betaFee: Long = 0L,
    var gammaVisible: Boolean = false,
    val gammaFeeTitle: String? = "",
    val gammaFee: Long = 0L
) : Parcelable {

    /**
     * Counts rows currently flagged visible, from 0 to 3; alpha and gamma visible gives 2.
     */
    fun countVisible(): Int {
        return mutableListOf(
            alphaVisible,
            betaVisible,
            gammaVisible
        ).count { it }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sheetDialogTitle)
        // True is written as 1 and false as 0; the reader treats any nonzero int as true.
        out.writeInt(if (alphaVisible) 1 else 0)
        out.writeString(alphaFeeTitle)
        out.writeLong(alphaFee)
        out.writeInt(if (betaVisible) 1 else 0)
        out.writeString(betaFeeTitle)
        out.writeLong(betaFee)
        out.writeInt(if (gammaVisible) 1 else 0)
        out.writeString(gammaFeeTitle)
        out.writeLong(gammaFee)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IncomeSummaryFeeDetailInfo> = FeeDetailCreator()
    }

    class FeeDetailCreator : Parcelable.Creator<IncomeSummaryFeeDetailInfo> {
        override fun createFromParcel(parcel: Parcel): IncomeSummaryFeeDetailInfo {
            // Arguments are positional, so their order must match the constructor and
            // writeToParcel exactly; swapping two strings or two longs would still compile but mix
            // up the fields.
            return IncomeSummaryFeeDetailInfo(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readLong()
            )
        }

        /**
         * Returns an array of nulls of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<IncomeSummaryFeeDetailInfo?> {
            return arrayOfNulls(size)
        }
    }
}
