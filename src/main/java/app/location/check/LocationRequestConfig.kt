/*
 * Holds the accuracy level, the minimum update interval in milliseconds and the minimum update
 * distance shared by every location request config. toString writes each field as name[value] on
 * its own line, after Object's default class@hash string.
 */
package app.location.check

import androidx.annotation.IntRange

open class LocationRequestConfig(
    @IntRange(from = 0, to = 3) val accuracy: Int,
    val minUpdateIntervalMs: Long,
    val minUpdateDistanceMeter: Float
) {

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(super.toString())
            .append("accuracy").append("[")
            .append(accuracy).append("]").append("\n")
            .append("minUpdateIntervalMs").append("[")
            .append(minUpdateIntervalMs).append("]").append("\n")
            .append("minUpdateDistanceMeter").append("[")
            .append(minUpdateDistanceMeter).append("]").append("\n")
        return builder.toString()
    }
}
