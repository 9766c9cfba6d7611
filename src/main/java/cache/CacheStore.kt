package cache

import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * The live chat's disk cache: one file per key in its directory, at most maxSize bytes in all. When
 * a write goes over the size, the least recently written entries are removed first. A directory
 * written by another appVersion is emptied on open.
 */
class CacheStore private constructor(
    val directory: File,
    private val maxSize: Long
) {
    @Synchronized
    @Throws(IOException::class)
    fun put(key: String, value: String) {
        File(directory, fileName(key)).writeText(value)
        trimToSize()
    }

    @Synchronized
    fun get(key: String): String? {
        val file = File(directory, fileName(key))
        return if (file.isFile) file.readText() else null
    }

    private fun trimToSize() {
        val entries = entryFiles().sortedBy { it.lastModified() }.toMutableList()
        var size = entries.sumOf { it.length() }
        while (size > maxSize && entries.isNotEmpty()) {
            val oldest = entries.removeAt(0)
            size -= oldest.length()
            oldest.delete()
        }
    }

    private fun entryFiles(): List<File> =
        directory.listFiles()?.filter { it.isFile && it.name.endsWith(ENTRY_SUFFIX) } ?: emptyList()

    // Keys come from the web page: hashed so any key makes a safe file name.
    private fun fileName(key: String): String =
        MessageDigest.getInstance("SHA-1").digest(key.toByteArray()).joinToString("") { "%02x".format(it) } + ENTRY_SUFFIX

    companion object {
        private const val VERSION_FILE = "version"
        private const val ENTRY_SUFFIX = ".entry"

        @JvmStatic
        @Throws(IOException::class)
        fun open(directory: File, appVersion: Int, maxSize: Long): CacheStore {
            require(maxSize > 0) { "maxSize <= 0" }
            if (!directory.isDirectory && !directory.mkdirs()) {
                throw IOException("cannot create $directory")
            }
            val store = CacheStore(directory, maxSize)
            val versionFile = File(directory, VERSION_FILE)
            if (versionFile.isFile && versionFile.readText() != appVersion.toString()) {
                store.entryFiles().forEach { it.delete() }
            }
            versionFile.writeText(appVersion.toString())
            return store
        }
    }
}
