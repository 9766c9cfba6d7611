/*
 * Parcels summary UI data: income text, a list of int incentive points, labels as Int-String pairs
 * and an optional surge fee. writeToParcel and CREATOR.createFromParcel share one fixed field
 * order, and each list is prefixed by its size.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable

import kotlin.Pair

data class OverallUIInfo(
    val income: String = "",
    val incentivePointList: List<Int> = emptyList(),
    val labelList: List<Pair<Int, String>> = emptyList(),
    val surgeFee: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // income is non-null, so the reader can assert readString() with !!.
        out.writeString(income)
        // Example: points [5, 10] write 2, 5, 10.
        out.writeInt(incentivePointList.size)
        incentivePointList.forEach { incentivePoint ->
            out.writeInt(incentivePoint)
        }
        out.writeInt(labelList.size)
        // kotlin.Pair implements java.io.Serializable, so each label goes through Java
        // serialization rather than a field-by-field write.
        labelList.forEach { label ->
            out.writeSerializable(label)
        }
        out.writeString(surgeFee)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<OverallUIInfo> {

            override fun createFromParcel(source: Parcel): OverallUIInfo {
                val income = source.readString()!!
                val incentivePointListSize = source.readInt()
                val incentivePointList = arrayListOf<Int>().apply {
                    repeat(incentivePointListSize) {
                        add(source.readInt())
                    }
                }
                val labelListSize = source.readInt()
                val labelList = arrayListOf<Pair<Int, String>>().apply {
                    repeat(labelListSize) {
                        // The cast is unchecked: generics are erased, so at runtime only the Pair
                        // type is verified, not the Int and String inside it.
                        add(source.readSerializable() as Pair<Int, String>)
                    }
                }
                // surgeFee may be null, which readString returns as null.
                val surgeFee = source.readString()
                return OverallUIInfo(
                    income,
                    incentivePointList,
                    labelList,
                    surgeFee
                )
            }

            override fun newArray(size: Int): Array<OverallUIInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
