package fileutils

import java.io.File

object FileUtils3 {
    /** True when the file or directory is there. */
    fun isFileExists(file: File?): Boolean = file?.exists() == true

    fun exists(file: File?): Boolean = isFileExists(file)
}

/** True when the file is there and can be read and written. */
fun File.isSafeFile(): Boolean = exists() && canRead() && canWrite()
