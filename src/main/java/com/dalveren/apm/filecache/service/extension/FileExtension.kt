/*
 * Extension helpers on File for a file cache: copying, creating folders and files, buffered
 * reading and writing, and walking folders newest first. Every safely* stream function follows one
 * pattern. It opens the stream, runs the caller's block, flushes after a write, and closes in
 * finally. Each Throwable from opening, using or closing is caught and passed either to the
 * debug-level log or to the caller's errorHandler. Writers open in append mode, so data piles up
 * across calls unless the file is first cleared, for example with ensureEmpty.
 */
package com.dalveren.apm.filecache.service.extension

import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlin.sequences.Sequence

/**
 * Copies src over this file, replacing an existing file; any Throwable from copyTo turns into
 * false instead of propagating.
 */
internal fun File.safelyCopyFrom(src: File) = try {
    src.copyTo(this, overwrite = true)
    true
} catch (throwable: Throwable) {
    false
}

/**
 * Same as safelyCopyFrom with the roles swapped: this file is the source.
 */
internal fun File.safelyCopyTo(dst: File) = try {
    this.copyTo(dst, overwrite = true)
    true
} catch (throwable: Throwable) {
    false
}

/**
 * An existing regular file at the path gives false; it is not replaced by a folder.
 */
internal fun File.ensureDirExist(): Boolean {
    return if (exists()) {
        isDirectory
    } else {
        mkdirs()
    }
}

/**
 * A folder already at the path gives false. The parent is created first, and createNewFile returns
 * false if the file appeared in the meantime.
 */
internal fun File.ensureFileExist(): Boolean {
    if (exists()) {
        return isFile
    }

    // Comparing with false lets a null parentFile, as with a bare file name, skip this step
    // instead of failing.
    if (parentFile?.ensureDirExist() == false) {
        return false
    }

    return try {
        createNewFile()
    } catch (e: IOException) {
        ApmLog.e("FileExtension", "[ensureFileExist] fail: ", e)
        false
    }
}

/**
 * Loads the whole file into memory; a missing file and a read error both give null.
 */
internal fun File.safelyReadBytes(): ByteArray? {
    return try {
        readBytes()
    } catch (throwable: Throwable) {
        null
    }
}

/**
 * Appends, because safelyOutputStream opens in append mode; offset 2 with len 3 writes
 * bytes[2..4]. An out-of-range pair throws inside block and is only logged.
 */
internal fun File.safelyWrite(bytes: ByteArray, offset: Int = 0, len: Int = bytes.size) {
    safelyOutputStream {
        it.write(bytes, offset, len)
    }
}

/**
 * Uses the platform default charset. If the writer cannot be opened, block never runs; flush runs
 * only when block finishes without throwing.
 */
internal fun File.safelyWrite(block: (BufferedWriter) -> Unit) {
    var writer: BufferedWriter? = null
    try {
        writer = BufferedWriter(OutputStreamWriter(FileOutputStream(this, true)))
    } catch (e: Throwable) {
        log(e, "safelyCreate")
    }
    writer?.apply {
        try {
            block(this)
            flush()
        } catch (throwable: Throwable) {
            log(throwable, "safelyUse")
        } finally {
            try {
                close()
            } catch (throwable: Throwable) {
                log(throwable, "safelyUse")
            }
        }
    }
}

/**
 * errorHandler can be called twice in one call, once for a block failure and again for a close
 * failure.
 */
internal fun File.safelyWrite(block: (BufferedWriter) -> Unit, errorHandler: (Throwable) -> Unit) {
    var writer: BufferedWriter? = null
    try {
        writer = BufferedWriter(OutputStreamWriter(FileOutputStream(this, true)))
    } catch (e: Throwable) {
        errorHandler(e)
    }
    writer?.apply {
        try {
            block(this)
            flush()
        } catch (throwable: Throwable) {
            errorHandler(throwable)
        } finally {
            try {
                close()
            } catch (throwable: Throwable) {
                errorHandler(throwable)
            }
        }
    }
}

/**
 * Byte-level counterpart of safelyWrite; block is skipped when opening fails.
 */
internal fun File.safelyOutputStream(block: (BufferedOutputStream) -> Unit) {
    var bos: BufferedOutputStream? = null
    try {
        bos = BufferedOutputStream(FileOutputStream(this, true))
    } catch (e: Throwable) {
        log(e, "safelyCreate")
    }
    bos?.apply {
        try {
            block(this)
            flush()
        } catch (throwable: Throwable) {
            log(throwable, "safelyUse")
        } finally {
            try {
                close()
            } catch (throwable: Throwable) {
                log(throwable, "safelyUse")
            }
        }
    }
}

internal fun File.safelyOutputStream(
    block: (BufferedOutputStream) -> Unit,
    errorHandler: (Throwable) -> Unit
) {
    var bos: BufferedOutputStream? = null
    try {
        bos = BufferedOutputStream(FileOutputStream(this, true))
    } catch (e: Throwable) {
        errorHandler(e)
    }
    bos?.apply {
        try {
            block(this)
            flush()
        } catch (throwable: Throwable) {
            errorHandler(throwable)
        } finally {
            try {
                close()
            } catch (throwable: Throwable) {
                errorHandler(throwable)
            }
        }
    }
}

/**
 * Decodes with the platform default charset. The result is null when opening fails, when block
 * throws or when block itself returns null. The reader is closed before the value is returned, so
 * block must not return anything that still reads from it lazily, such as a line sequence.
 */
internal fun <T> File.safelyRead(block: (BufferedReader) -> T?): T? {
    var bis: BufferedReader? = null
    try {
        bis = BufferedReader(InputStreamReader(FileInputStream(this)))
    } catch (throwable: Throwable) {
        log(throwable, "safelyCreate")
    }
    val reader = bis ?: return null
    return try {
        block(reader)
    } catch (throwable: Throwable) {
        log(throwable, "safelyUse")
        null
    } finally {
        try {
            reader.close()
        } catch (throwable: Throwable) {
            log(throwable, "safelyUse")
        }
    }
}

/**
 * Same as above, but failures reach errorHandler instead of the log.
 */
internal fun <T> File.safelyRead(block: (BufferedReader) -> T?, errorHandler: (Throwable) -> Unit): T? {
    var bis: BufferedReader? = null
    try {
        bis = BufferedReader(InputStreamReader(FileInputStream(this)))
    } catch (throwable: Throwable) {
        errorHandler(throwable)
    }
    val reader = bis ?: return null
    return try {
        block(reader)
    } catch (throwable: Throwable) {
        errorHandler(throwable)
        null
    } finally {
        try {
            reader.close()
        } catch (throwable: Throwable) {
            errorHandler(throwable)
        }
    }
}

/**
 * Byte-stream counterpart of safelyRead, with the same null results and the same
 * close-before-return rule.
 */
internal fun <T> File.safelyInputStream(block: (BufferedInputStream) -> T?): T? {
    var bis: BufferedInputStream? = null
    try {
        bis = BufferedInputStream(FileInputStream(this))
    } catch (throwable: Throwable) {
        log(throwable, "safelyCreate")
    }
    val stream = bis ?: return null
    return try {
        block(stream)
    } catch (throwable: Throwable) {
        log(throwable, "safelyUse")
        null
    } finally {
        try {
            stream.close()
        } catch (throwable: Throwable) {
            log(throwable, "safelyUse")
        }
    }
}

internal fun <T> File.safelyInputStream(
    block: (BufferedInputStream) -> T?,
    errorHandler: (Throwable) -> Unit
): T? {
    var bis: BufferedInputStream? = null
    try {
        bis = BufferedInputStream(FileInputStream(this))
    } catch (throwable: Throwable) {
        errorHandler(throwable)
    }
    val stream = bis ?: return null
    return try {
        block(stream)
    } catch (throwable: Throwable) {
        errorHandler(throwable)
        null
    } finally {
        try {
            stream.close()
        } catch (throwable: Throwable) {
            errorHandler(throwable)
        }
    }
}

// Logs only when the debug level is enabled.
private fun log(throwable: Throwable, tag: String) {
    // Only the message is logged, not the stack trace; a null message is logged as "null".
    if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
        ApmLog.d(tag, throwable.message.toString())
    }
}

/**
 * Walks the whole tree recursively, keeping regular files only. lastModified is read once per file
 * before sorting. Because sorting needs the full walk, the walk runs in full when the sequence is
 * first consumed. Times 300, 100 and 200 yield the files in the order 300, 200, 100.
 */
internal fun File.traverseCache(): Sequence<File> {
    return walk()
        .filter { file -> file.isFile }
        .map { file -> Pair(file, file.lastModified()) }
        .sortedByDescending { pair -> pair.second }
        .map { pair -> pair.first }
}

/**
 * maxDepth(1) visits this folder and its direct children; the root is dropped by the absoluteFile
 * check, leaving only child folders, newest first.
 */
internal fun File.traverseFirstLevelFolder(): Sequence<File> {
    return walk()
        .maxDepth(1)
        .filter { file ->
            file.isDirectory && file.absoluteFile != this.absoluteFile
        }
        .map { file -> Pair(file, file.lastModified()) }
        .sortedByDescending { pair -> pair.second }
        .map { pair -> pair.first }
}

/**
 * A folder with files of 10 and 20 bytes, even in subfolders, gives 30. For a non-folder this is
 * length(), which is 0 when the path is missing.
 */
internal fun File.getSize(): Long {
    if (isDirectory) {
        var size = 0L
        walk()
            .filter { file ->
                file.isFile
            }
            .forEach { file ->
                size += file.length()
            }
        return size
    }
    return length()
}

/**
 * An existing empty file is left as it is. Otherwise the path is deleted and recreated; if delete
 * fails, as for a non-empty folder, the result is false. The IOException that createNewFile can
 * raise here is not caught, unlike in ensureFileExist.
 */
internal fun File.ensureEmpty(): Boolean {
    if (!exists()) {
        return ensureFileExist()
    }
    if (isFile && length() == 0L) {
        return true
    }
    return delete() && createNewFile()
}
