/*
 * Wraps a BizAdapter so its requests become queued tasks, and routes callback registration to the
 * event bus under the adapter's bizID. Creating the dispatcher registers the adapter globally.
 * dispatch asks the adapter for a task, enqueues it with TasksDispatcher and returns the adapter's
 * order key, which cancel and retry then take as the request id.
 */
package app.dispatch

import app.eventbus.EventBus
import app.eventbus.RequestCallback
import com.dalveren.foody.driver.conditiontask.internal.executor.TasksDispatcher
import com.dalveren.foody.driver.conditiontask.internal.utils.logDebug
import task.registry.BizAdapter
import task.registry.BizAdapterRegistry

open class RequestDispatcher<REQ : Any, RESP : Any>(val mAdapter: BizAdapter<REQ, RESP>) {

    /**
     * Registration happens on construction, so each new instance registers its adapter again.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        BizAdapterRegistry.register(mAdapter as BizAdapter<Any, Any>)
    }

    fun addCallback(callback: RequestCallback<REQ, RESP>) {
        @Suppress("UNCHECKED_CAST")
        EventBus.register(mAdapter.bizID, callback as RequestCallback<Any, Any>)
    }

    fun dispatch(request: REQ, dontHandleTwiceAtSameTime: Boolean): String? {
        // When the flag is set and canHandle is true, the method returns null and enqueues
        // nothing.
        if (dontHandleTwiceAtSameTime && mAdapter.canHandle(request)) return null
        if (!mAdapter.canHandle(request)) {
            mAdapter.onRequestFailed(request)
        }
        val task = mAdapter.toTaskInfo(request)
        TasksDispatcher.enqueue(task)
        val requestId = mAdapter.buildOrderKey(request)
        logDebug("Request[$requestId] dispatched")
        return requestId
    }

    fun removeCallback(callback: RequestCallback<REQ, RESP>) {
        @Suppress("UNCHECKED_CAST")
        EventBus.unregister(mAdapter.bizID, callback as RequestCallback<Any, Any>)
    }

    /**
     * Reports exactly what the adapter's canHandle returns for this request.
     */
    fun isQueued(req: REQ): Boolean {
        return mAdapter.canHandle(req)
    }

    fun cancel(requestId: String) {
        TasksDispatcher.cancel(requestId)
    }

    fun retry(requestId: String) {
        TasksDispatcher.retry(requestId)
    }

}
