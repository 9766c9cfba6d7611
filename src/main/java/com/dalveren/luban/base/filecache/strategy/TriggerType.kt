package com.dalveren.luban.base.filecache.strategy

/** When a cache folder's clean strategy runs: on each fetch of the folder, on new files, or both. */
enum class TriggerType {
    FETCH, OBSERVE, BOTH
}
