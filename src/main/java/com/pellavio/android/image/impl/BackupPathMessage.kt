/*
 * Log-message supplier naming the backup disk-cache path used instead.
 */
package com.pellavio.android.image.impl

private class BackupPathMessage(val backUpPath:String) : () -> String {
    override fun invoke() = "getDiskCacheConfig() >>> use backup path instead:$backUpPath"
}
