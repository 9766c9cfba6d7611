/*
 * Declares one worker-thread call that fills the given list with stack elements from two path
 * strings and a pid flag, returning a Boolean.
 */
package monitor.anr

import androidx.annotation.WorkerThread
import com.dalveren.luban.common.model.portal.PortalInfo

interface NativeStackDumper {

    @WorkerThread
    fun dumpNativeStack(
        nativeStackTrace: MutableList<PortalInfo.StacktraceElement>,
        logPath: String,
        sigPath: String,
        fromMyPid: Boolean,
    ): Boolean
}
