/*
 * Reports whether a named asset exists by trying to open it as a file descriptor.
 */
package app.config2

import appstate.AppContextHolder
import java.io.Closeable

class AssetExistenceChecker {
    fun hasAsset(assetFileName: String): Boolean {
        var exists = false
        try {
            val closeable: Closeable? = AppContextHolder.getContext().assets.openFd(assetFileName)
            // Set only after openFd returns without throwing, so any throwable leaves the result
            // false.
            exists = true
            closeable?.close()
        } catch (throwable: Throwable) {
            // Asset missing or not openable as a file descriptor.
        }
        return exists
    }
}
