package callback

import errors.ErrorInfo

/**
 * Completes one TCP request: its decoded reply, or the error that ended it.
 */
interface ResponseCallback2<T> {
    fun onSuccess(data: T)

    fun onFailure(error: ErrorInfo?)
}
