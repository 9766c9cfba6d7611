package com.dalveren.dalnezo.auth.auth.model.param

/**
 * Result of one auth SDK flow: onSuccess with its result, or onError with the SDK's error code and
 * message.
 */
interface ICallback<T> {
    fun onSuccess(result: T)

    fun onError(errorCode: Int, errMsg: String?)
}
