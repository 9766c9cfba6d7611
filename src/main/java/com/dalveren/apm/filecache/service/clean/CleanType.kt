package com.dalveren.apm.filecache.service.clean

/** What a clean strategy removes from its folder: single files, or whole sub-folders. */
enum class CleanType {
    FILE, DIRECTORY
}
