/*
 * Finds the current process's name and the part after its last colon, caches both in public static
 * fields, and tells the main process from sub-processes. getProcessSuffix fills its cache through
 * getProcessName.
 */
package appstate

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build

/**
 * Process 工具类
 */
object ProcessUtil2 {

    @JvmField
    var processName: String? = null

    @JvmField
    var processSuffix: String? = null

    @JvmStatic
    fun getProcessSuffix(context: Context): String? {
        // An empty suffix counts as not cached, so the lookup repeats on every call while no name
        // can be found.
        if (processSuffix.isNullOrEmpty()) {
            processSuffix = getProcessName(context)?.let { parseProcessSuffix(it) }
        }

        return processSuffix
    }

    @JvmStatic
    fun getProcessName(context: Context): String? {
        if (processName.isNullOrEmpty().not()) {
            return processName
        }
        // On API 28 and later the framework call is tried first, and orEmpty turns a null result
        // into an empty string so that the check below falls through to the ActivityManager scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName().orEmpty()
        }
        if (processName.isNullOrEmpty().not()) {
            return processName
        }

        processName = queryRunningProcessName(context)

        return processName
    }

    @JvmStatic
    fun queryRunningProcessName(context: Context): String? {
        // Returns null when the service is missing or listing processes throws; otherwise it takes
        // the entry whose pid matches this process.
        val processes = (
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        )?.let { activityManager ->
            runCatching {
                activityManager.runningAppProcesses
            }.getOrNull()
        } ?: return null
        val currentPid = android.os.Process.myPid()

        return processes.find { it.pid == currentPid }?.processName
    }

    // The part after ':' names a sub-process; a name without ':' is the main process.
    @JvmStatic
    fun parseProcessSuffix(processName: String): String {
        // For example, "app:push" gives "push", "a:b:c" gives "c", and "app" gives "main".
        return processName.split(":").let { processes ->
            if (processes.size > 1) {
                processes.last()
            } else {
                "main"
            }
        }
    }

    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        // A name that cannot be found counts as the main process, because a null result is not
        // true.
        return getProcessName(context)?.contains(":") != true
    }
}
