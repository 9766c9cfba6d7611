/*
 * Names where a log task came from, each with a fixed integer code; the codes are not contiguous.
 */
package com.dalveren.luban.api.aptlog

enum class LogTaskSource(val code: Int) {
    UNKNOWN(0),
    POLLING(1),
    PUSH(2),
    PRESS(3),
    ANR(11),
    JAVA_CRASH(12),
    NATIVE_CRASH(13),
    CRITICAL_NONFATAL(14),
    APP_LAUNCH_MANUAL_TESTING(15),
    FEED_BACK(17),
    MIGRATION(99);

    /**
     * True only for ANR, JAVA_CRASH, NATIVE_CRASH and CRITICAL_NONFATAL, codes 11 to 14. For
     * example, PUSH(2) gives false.
     */
    fun isApmSource(): Boolean {
        return this in arrayOf(ANR, JAVA_CRASH, NATIVE_CRASH, CRITICAL_NONFATAL)
    }
}
