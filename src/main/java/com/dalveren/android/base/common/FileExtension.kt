package com.dalveren.android.base.common

import app.logging2.logInfo as info
import java.io.File
import java.io.IOException
import kotlin.io.FileAlreadyExistsException
import kotlin.io.NoSuchFileException

/**
 * copy this file to [target] safely(不会出现异常), return true if success, otherwise return false
 */
fun File.safelyCopyTo(target: File, overwrite: Boolean = false, bufferSize: Int = DEFAULT_BUFFER_SIZE): Boolean {
    // The two specific exceptions are subclasses of IOException, so they must stay before it to
    // get their own messages. Any of the three returns false.
    var success = true
    try {
        copyTo(target, overwrite, bufferSize)
    } catch (e: NoSuchFileException) {
        success = false
        info(TAG) { "copy file failed because file is not exist." }
    } catch (e: FileAlreadyExistsException) {
        success = false
        info(TAG) { "copy file failed because target file already exist." }
    } catch (e: IOException) {
        success = false
        info(TAG) { "copy file failed. ${e.message}" }
    }
    return success
}

/**
 * delete file or directory, return true if file is existed and delete is successful.
 */
fun File.deleteFile(): Boolean {
    // A missing path returns false. A directory may be partly deleted when deleteRecursively
    // returns false.
    return when {
        !exists() -> false
        isFile -> delete()
        isDirectory -> deleteRecursively()
        else -> false
    }
}

private const val TAG = "FileExtension"
