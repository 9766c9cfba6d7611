package fileutil

import java.io.File

object FileMover {

    /**
     * Moves the file into the folder under its own name: a rename where the file system allows it,
     * else a copy and delete. Returns false when the file is missing or could not be moved.
     */
    fun moveTo(file: File, folder: File): Boolean {
        if (!file.exists()) {
            return false
        }
        folder.mkdirs()
        val target = File(folder, file.name)
        if (file.renameTo(target)) {
            return true
        }
        return runCatching {
            file.copyTo(target, overwrite = true)
            file.delete()
        }.getOrDefault(false)
    }
}
