package fileops

import java.io.File

/**
 * Moves a file to a new path: a rename where the file system allows it, else a copy; cleanup
 * removes what a copy left behind at the old path.
 */
object FileMover {
    fun move(src: File, dest: File): Boolean {
        if (src.renameTo(dest)) return true
        return try {
            src.copyTo(dest, overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun cleanup(src: File) {
        if (src.exists()) {
            src.deleteRecursively()
        }
    }
}
