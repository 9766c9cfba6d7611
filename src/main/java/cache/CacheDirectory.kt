package cache

import java.io.File

/** A cache folder handed out by FileCacheService: its absolute path, cleaned by its strategy. */
interface CacheDirectory {
    val path: String

    fun toFile(): File
}
