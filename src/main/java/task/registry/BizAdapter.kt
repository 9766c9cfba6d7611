/*
 * Contract for a handler keyed by bizID. It converts typed requests to and from TaskInfo, builds
 * an order key, and runs suspending send, prepare, execute and suspension steps.
 */
package task.registry

import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo

interface BizAdapter<REQ : Any, RESP : Any> {
    val bizID: String
    fun canHandle(req: REQ): Boolean
    fun toTaskInfo(rawRequest: REQ): TaskInfo
    fun buildOrderKey(req: REQ): String
    fun parseRequest(taskInfo: TaskInfo): REQ
    suspend fun sendRequest(taskInfo: TaskInfo): RESP
    suspend fun prepareTask(taskInfo: TaskInfo)
    suspend fun executeTask(taskInfo: TaskInfo)
    suspend fun onTaskSuspended(taskInfo: TaskInfo)

    fun onRequestFailed(req: REQ)
}
