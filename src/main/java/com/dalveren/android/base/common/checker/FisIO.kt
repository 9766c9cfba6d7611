/*
 * Reads a file as a ByteStreamReader through a BufferedInputStream over a FileInputStream, both
 * opened at construction and both closed by close.
 */
package com.dalveren.android.base.common.checker

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import app.logging2.LogManager
import app.io.stream.ByteStreamReader

class FisIO(file: File) : ByteStreamReader {
    private val fileInputStream = FileInputStream(file)
    private val bufferedInputStream = BufferedInputStream(fileInputStream)

    override fun close() {
        fileInputStream.close()
        bufferedInputStream.close()
        LogManager.logDebug(TAG) { "close() >>> " }
    }

    override fun read(byteArray: ByteArray): Int {
        // Returns -1 as soon as available() reports no bytes, without calling read. Otherwise it
        // returns the count from the buffered read.
        return if (bufferedInputStream.available() <= 0) -1 else bufferedInputStream.read(byteArray)
    }

    companion object {
        private const val TAG = "FisIO"
    }
}
