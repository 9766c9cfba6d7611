/*
 * Notice subclass carrying a serialized unique code; equality and hash depend only on that code,
 * while toString defers to Notice.
 */
package ordercancel

import com.google.gson.annotations.SerializedName
import notice.Notice

class UniqueCodeRequest (
    @SerializedName("unique_code") private val uniqueCode: String = ""
) : Notice() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UniqueCodeRequest) return false

        if (uniqueCode != other.uniqueCode) return false

        return true
    }

    override fun hashCode(): Int {
        return uniqueCode.hashCode()
    }
    override fun toString(): String {
        return super.toString()
    }

}
