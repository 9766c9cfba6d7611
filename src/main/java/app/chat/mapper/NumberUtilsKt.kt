/*
 * Formats a non-negative count against an optional cap, and parses a string to Long with zero as
 * the fallback.
 */
package app.chat.mapper

fun Long.formatCount(numMax: Long): String {
    val original = if (this >= 0) {
        "$this"
    } else {
        ""
    }
    return when {
        numMax == 0L -> original
        // For example, 120 with a cap of 99 gives "99+"; a cap of 0 turns capping off.
        this > numMax -> "${numMax}+"
        else -> original
    }
}

inline fun String.parseLongOrZero(): Long {
    return try {
        this.toLong()
    } catch (th: Throwable) {
        0L
    }
}
