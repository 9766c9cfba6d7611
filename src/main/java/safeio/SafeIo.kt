package safeio

import java.io.File

/** The camera's Storage's existence check: a SecurityException gives false. */
fun File.safelyExists(): Boolean = try {
    exists()
} catch (e: SecurityException) {
    false
}
