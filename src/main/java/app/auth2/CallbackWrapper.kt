/*
 * Wraps an ICallback so every error is first posted as a ReportEvent, tagged with the flow error
 * code, the identify string and the extra map, and then forwarded. Successes pass straight
 * through. Errors are still reported when the inner callback is null.
 */
package app.auth2

import app.info.ReportEvent
import app.log5.postEvent
import com.dalveren.dalnezo.auth.auth.model.param.ICallback

class CallbackWrapper<T>(
    private val flowErrorCode: Int,
    private val identify: String,
    private val realCallback: ICallback<T>?,
    private val extra: Map<String, Any> = HashMap()
) : ICallback<T> {

    override fun onSuccess(result: T) {
        realCallback?.onSuccess(result)
    }

    override fun onError(errorCode: Int, errMsg: String?) {
        ReportEvent(
                flowErrorCode,
                errMsg ?: "",
                identify,
                bizErrorMsg = errMsg ?: "",
                bizErrorCode = errorCode
            ).putAllExtras(extra).postEvent()
        realCallback?.onError(errorCode, errMsg)
    }

}
