package app.io

import java.io.File

/** Whether the file exists; false when the check itself is refused (a SecurityException). */
fun File.existsSafely(): Boolean = try {
    exists()
} catch (e: SecurityException) {
    false
}
