/*
 * Log-message supplier with the same failed-mkdirs text, carrying the backup path.
 */
package com.pellavio.android.image.impl

private class CacheDirFileNestedMessage(val backupPath:String) : () -> String {
    override fun invoke() = "mkdirsIfNecessary() >>> fail to mkdirs for path, use backup path instead:$backupPath"

}
