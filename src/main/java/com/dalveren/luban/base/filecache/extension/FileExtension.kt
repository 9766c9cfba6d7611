package com.dalveren.luban.base.filecache.extension

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

/** Creates the folder and its parents; false when it does not exist afterwards. */
fun File.mkdirsSafely(): Boolean = try {
    exists() || mkdirs()
} catch (t: Throwable) {
    false
}

/** Deletes the file if present and creates it empty, with its parent folders. */
fun File.recreateFile(): Boolean = try {
    if (exists()) {
        delete()
    }
    parentFile?.mkdirsSafely()
    createNewFile()
} catch (t: Throwable) {
    false
}

/** Appends through a writer; false when the file can't be written. */
fun File.safelyAppend(action: (BufferedWriter) -> Unit): Boolean =
    safelyAppendWithHandler(action) { it.printStackTrace() }

fun File.safelyAppendWithHandler(action: (BufferedWriter) -> Unit, onFailed: (Throwable) -> Unit): Boolean = try {
    BufferedWriter(FileWriter(this, true)).use(action)
    true
} catch (t: Throwable) {
    onFailed(t)
    false
}

/** Replaces the file's content through a writer; false when the file can't be written. */
fun File.safelyWrite(action: (BufferedWriter) -> Unit): Boolean = try {
    BufferedWriter(FileWriter(this, false)).use(action)
    true
} catch (t: Throwable) {
    t.printStackTrace()
    false
}

fun <T> File.safelyReadWithHandler(action: (BufferedReader) -> T?, onFailed: (Throwable) -> Unit): T? = try {
    bufferedReader().use(action)
} catch (t: Throwable) {
    onFailed(t)
    null
}

/** The file's text, or "" when it can't be read. */
fun File.readText(): String = try {
    readBytes().toString(Charsets.UTF_8)
} catch (t: Throwable) {
    ""
}

/** The files of this folder, oldest first. */
fun File.walkSortedByModified(): List<File> =
    (listFiles()?.filter { it.isFile } ?: emptyList()).sortedBy { it.lastModified() }

/** Creates the file, with its parent folders, when it does not exist yet. */
fun createIfNotExists(file: File): Boolean = try {
    file.exists() || (file.parentFile?.mkdirsSafely() != false && file.createNewFile())
} catch (t: Throwable) {
    false
}
