/*
 * Computes the total byte size under a path by recursing into directories and summing the lengths
 * of plain files.
 */
package file.size

import java.io.File

fun File.getTotalSize(): Long {
    return if (isFile) {
        length()
    } else {
        var size = 0L
        // listFiles gives null for a path that can't be listed, such as a missing one, so that
        // path adds 0.
        listFiles()?.let { subFiles ->
            for (subFile in subFiles) {
                size += subFile.getTotalSize()
            }
        }

        size
    }
}
