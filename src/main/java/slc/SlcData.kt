/*
 * Holds an aligned image string, a float vector and an AppBuffer. Its equals, hashCode and
 * toString are written by hand because an Array field would otherwise compare, hash and print by
 * identity.
 */
package slc

import driver.faceverify.AppBuffer

class SlcData(
    val alignedImage: String? = null,
    val vector: Array<Float>? = null,
    val appBuffer: AppBuffer? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as SlcData

        if (alignedImage != other.alignedImage) return false
        // Two null vectors count as equal, but a null vector against a non-null one does not.
        if (vector != null) {
            if (other.vector == null) return false
            if (!vector.contentEquals(other.vector)) return false
        } else if (other.vector != null) return false
        if (appBuffer != other.appBuffer) return false

        return true
    }

    override fun hashCode(): Int {
        var result = alignedImage?.hashCode() ?: 0
        // contentHashCode matches contentEquals, so equal objects hash the same.
        result = 31 * result + (vector?.contentHashCode() ?: 0)
        result = 31 * result + (appBuffer?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SlcData(alignedImage=$alignedImage, vector=${vector?.contentToString()}, appBuffer=$appBuffer)"
    }
}
