package com.dalveren.android.upload.service

/**
 * Which transport an upload tries first; the other one is the retry.
 */
enum class UploadStrategy {
    HTTP_THEN_TCP_RETRY,
    TCP_THEN_HTTP_RETRY
}
