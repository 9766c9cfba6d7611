package luban.logtask

import com.dalveren.luban.api.aptlog.LogTaskStatus

/** Hears how a log task's upload ended. */
interface LogUploadCallback {
    fun onResult(task: LogTask, status: LogTaskStatus)
}
