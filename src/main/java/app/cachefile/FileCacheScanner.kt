/*
 * Snapshots the top-level entries of the app's cache directory and of its parent data directory,
 * each with name, path, directory flag and total size. Each list is built lazily on first access
 * and never refreshed afterwards.
 */
package app.cachefile

import android.content.Context
import file.size.getTotalSize
import java.io.File
import java.lang.ref.WeakReference

class FileCacheScanner(private val contextRef: WeakReference<Context>) {

    // Entries directly inside the app's cache folder
    val cache1stLevelFolder by lazy { listCacheFiles() }

    // Entries directly inside the app's data folder (parent of the cache folder)
    val userData1stLevelFolder by lazy { listDataFiles() }

    private fun listCacheFiles(): List<FileSnapshot> {
        // A collected Context gives an empty list, which the lazy property then keeps.
        return listFiles((contextRef.get() ?: return emptyList()).cacheDir)
    }

    private fun listDataFiles(): List<FileSnapshot> {
        return listFiles(File((contextRef.get() ?: return emptyList()).cacheDir.parent))
    }

    private fun listFiles(dir: File): List<FileSnapshot> {
        if (dir.isFile) return emptyList()
        return ArrayList<FileSnapshot>().apply {
            // A null from listFiles, as for an unreadable directory, adds nothing.
            dir.listFiles()?.forEach {
                add(
                    FileSnapshot(
                        name = it.name,
                        path = it.path,
                        isDirectory = it.isDirectory,
                        sizeInKB = it.getTotalSize()
                    )
                )
            }
        }
    }
}
