package files

import java.io.File

object FileUtils {
    /** True for an existing, readable regular file; a form part is built only from such a file. */
    fun isValidFile(file: File?): Boolean = file != null && file.isFile && file.canRead()
}
