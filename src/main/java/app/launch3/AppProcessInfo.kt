package app.launch3

import android.os.Process
import l9.c_2

/**
 * -1 marks a field not yet filled; my_pid is taken from the process when the object is built.
 */
data class AppProcessInfo(
        @c_2("importance")
        var importance: Int = -1,
        @c_2("importance_reason_code")
        var importanceReasonCode: Int = -1,
        @c_2("importance_reason_pid")
        var importanceReasonPid: Int = -1,
        @c_2("importance_reason_component")
        var importanceReasonComponent: String = "",
        @c_2("pid")
        var pid: Int = -1,
        @c_2("my_pid")
        var my_pid: Int = Process.myPid(),
)
