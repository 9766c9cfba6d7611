package safeio

import java.io.Closeable
import java.io.File
import java.io.IOException

/**
 * File helpers of the camera's Storage that never throw: a failure gives null or false.
 */
inline fun <T> safelyCreate(creator: () -> T): T? = try {
    creator()
} catch (e: IOException) {
    null
} catch (e: SecurityException) {
    null
}

/** Runs [block] with this stream and closes it; null when closing or the block fails with an IOException. */
inline fun <T : Closeable, R> T.safelyUse(block: (T) -> R): R? = try {
    use(block)
} catch (e: IOException) {
    null
}

fun File.safelyExists(): Boolean = try {
    exists()
} catch (e: SecurityException) {
    false
}
