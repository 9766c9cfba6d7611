/*
 * Implements AptLogModuleApi with every method body empty, so handling, fetching, uploading and
 * retrying log tasks return at once and the given handler and callback are never called.
 */
package luban.logtask

import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.aptlog.LogTaskSource
import java.io.File

class LogTaskModule : AptLogModuleApi {
    override fun handleLogTask(source: LogTaskSource, sampleRate: Int, extraMap: Map<String, String>?) {
    }

    override fun fetchLogTaskWithMap(pushMap: Map<String, String>?, handler: LogTaskHandler) {
    }

    override fun uploadLogsWithFilePath(files: List<File>, task: LogTask, callback: LogUploadCallback) {
    }

    override fun retryFailedLogTask() {
    }

}
