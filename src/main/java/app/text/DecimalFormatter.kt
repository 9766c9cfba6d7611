/*
 * Shares two DecimalFormat patterns allowing up to one or three fraction digits, and replaces NaN
 * or infinite doubles with 0.0.
 */
package app.text

import java.text.DecimalFormat
import kotlin.jvm.JvmStatic

object DecimalFormatter {
    val oneDecimalFormat = DecimalFormat("0.#")
    val threeDecimalFormat = DecimalFormat("0.###")

    @JvmStatic
    fun sanitizeNumber(number: Double): Double {
        // invalid results (Infinity and NaN) changed to 0.0
        return if (number.isInfinite() || number.isNaN()) 0.0
        else number
    }
}
