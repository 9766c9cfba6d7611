/*
 * Shared constants for InitManager logging and notifications, plus a process-wide counter and a
 * per-thread date formatter for log file names.
 */
package com.dalveren.android.base.initmanager.core.constant

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Atomic counter starting at 0, shared by every thread in the process.
 */
val TASK_ID = AtomicInteger(0)

const val NOTIFICATION_CHANNEL_ID = "InitManager"

/**
 * Legend for the T, D, S and C fields printed by TaskExecutionInfo.toString and
 * GroupExecutionInfo.toString.
 */
const val LOG_DESC = "T: Total time cost\nD: Dispatch time cost\nS: Init func system time cost\nC: Init func CPU time cost"

const val INIT_MANAGER_TAG = "InitManager"

const val LOG_PREFIX = "InitLog_"

const val LOG_FILES_MAX_NUM = 10

/**
 * SimpleDateFormat is not thread-safe, so each thread gets its own instance, created on its first
 * get.
 */
val LOG_FILE_DATE_FORMAT = object : ThreadLocal<SimpleDateFormat>() {
    public override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("MM_dd_HH_mm_ss", Locale.CHINA)
    }
}
