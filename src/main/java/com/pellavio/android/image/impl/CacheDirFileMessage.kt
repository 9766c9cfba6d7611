/*
 * Log-message supplier reporting a failed mkdirs and the backup path used.
 */
package com.pellavio.android.image.impl

private class CacheDirFileMessage(val backupPath:String) : () -> String {
    override fun invoke() = "mkdirsIfNecessary() >>> fail to mkdirs for path, use backup path instead:$backupPath"

}
