/*
 * Exposes the scanner's first-level user-data folder snapshots through a no-argument function,
 * reading the property on each call.
 */
package com.dalveren.libdeviceinfo.app

import app.cachefile.FileCacheScanner
import app.cachefile.FileSnapshot

internal class AppInternalStorageUserDataFolderProvider(
    private val scanner: FileCacheScanner
) : () -> List<FileSnapshot> {
    override fun invoke(): List<FileSnapshot> = scanner.userData1stLevelFolder
}
