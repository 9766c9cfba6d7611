/*
 * Holds one directory entry's name, path, directory flag and total size.
 */
package app.cachefile

data class FileSnapshot(
    val name: String,
    val path: String,
    val isDirectory: Boolean,
    val sizeInKB: Long
)
