package com.dalveren.apm.filecache.service.extension

import java.io.File

/**
 * Patch path string with file separator at the end
 */
fun String.ensureSeparator() = if (endsWith(File.separator)) {
    // Already terminated, so repeated calls never add a second separator.
    this
} else {
    "$this${File.separator}"
}
