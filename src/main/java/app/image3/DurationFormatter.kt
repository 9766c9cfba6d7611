/*
 * Formats a duration as minutes and zero-padded seconds, rounding millisecond input to whole
 * seconds first.
 */
package app.image3

internal object DurationFormatter {

    fun formatSeconds(durationInSecs: Int): String {
        val minutes = durationInSecs / 60
        val seconds = durationInSecs % 60
        // For 65 seconds this gives "1:05".
        return "$minutes:${if (seconds < 10) "0" else ""}$seconds"
    }

    fun formatMillis(durationInMillis: Long): String {
        val durationInSecs = Math.round(durationInMillis / 1000.toFloat())
        return formatSeconds(durationInSecs)
    }

}
