/*
 * Callback for a native crash with thread and error details, plus an optional log path, stack
 * frames and abort message.
 */
package app.nativecrash

import com.dalveren.luban.common.model.portal.PortalInfo

interface NativeCrashListener {

    fun onNativeCrash(
        isMainThread: Boolean,
        crashThreadName: String,
        errClass: String,
        errMsg: String,
        nativeLogPath: String?,
        nativeStackTrace: List<PortalInfo.StacktraceElement>?,
        abortMessage: String?,
    )
}
