/*
 * Extends the base location request config with an allowCache flag. Its toString adds that flag as
 * one more name[value] line after the inherited fields.
 */
package app.location.check

class CachedLocationConfig internal constructor(
    val allowCache: Boolean,
    accuracy: Int,
    minUpdateIntervalMs: Long,
    minUpdateDistanceMeter: Float
) : LocationRequestConfig(accuracy, minUpdateIntervalMs, minUpdateDistanceMeter) {

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(super.toString())
            .append("allowCache").append("[")
            .append(allowCache).append("]").append("\n")
        return builder.toString()
    }

}
