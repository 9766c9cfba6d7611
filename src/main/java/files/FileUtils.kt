package files

import java.io.File

object FileUtils {
    /**
     * A file that can be sent: it exists, is a regular file and can be read.
     */
    fun isValidFile(file: File?): Boolean {
        return file != null && file.isFile && file.canRead()
    }
}
