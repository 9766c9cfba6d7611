package com.dalveren.android.download.service.data

/**
 * Where a download task stands: queued, running, finished, not started, or not known (a task that
 * never runs).
 */
enum class DownloadStatus {
    PENDING,
    RUNNING,
    COMPLETED,
    IDLE,
    UNKNOWN
}
