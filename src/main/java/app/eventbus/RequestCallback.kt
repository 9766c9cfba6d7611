/*
 * Defines request lifecycle callbacks for start, success, error and cancel, callable from any
 * thread.
 */
package app.eventbus

import androidx.annotation.AnyThread

interface RequestCallback<REQ : Any, RESP : Any> {

    @AnyThread
    fun onSuccess(req: REQ, resp: RESP)

    @AnyThread
    fun onError(req: REQ, error: Exception)

    @AnyThread
    fun onStart(req:REQ)

    @AnyThread
    fun onCancel(req:REQ)
}
