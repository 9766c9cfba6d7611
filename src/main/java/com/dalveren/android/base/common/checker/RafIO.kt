/*
 * Reads a file as a ByteStreamReader through a RandomAccessFile opened read-only at construction,
 * which throws if the file cannot be opened.
 */
package com.dalveren.android.base.common.checker

import java.io.File
import java.io.RandomAccessFile
import app.logging2.LogManager
import app.io.stream.ByteStreamReader

class RafIO(file: File) : ByteStreamReader {
    private val randomAccessFile = RandomAccessFile(file, "r")

    override fun close() {
        randomAccessFile.close()
        LogManager.logDebug(TAG) { "close() >>> " }
    }

    override fun read(byteArray: ByteArray): Int {
        // Passes through the RandomAccessFile result, which is the number of bytes read or -1 at
        // the end of the file.
        return randomAccessFile.read(byteArray)
    }

    companion object {
        private const val TAG = "RafIO"
    }
}
