/*
 * Describes a popup by name, payload, id and cancel flag. Equality and hashing use only popName
 * and popId, so two instances that differ in data or cancelable are equal.
 */
package app.popup3

import android.os.Parcelable

class PopParcelableInfo(
    val popName: String,
    val data: Parcelable,
    val popId: String,
    val cancelable: Boolean
) {
    override fun equals(other: Any?): Boolean {
        return other is PopParcelableInfo && popName == other.popName && popId == other.popId
    }

    override fun hashCode(): Int {
        var result = popName.hashCode()
        result = 31 * result + popId.hashCode()
        return result
    }

    override fun toString(): String {
        return "PopParcelableInfo(popName=$popName, data=$data, popId=$popId, cancelable=$cancelable)"
    }
}
