package com.dalveren.foody.push.core

/**
 * Told when a connection attempt fails; errorCode is the HTTP code, null when there was no response.
 */
interface IPushConnectErrorListener {
    fun onPushConnectError(errorCode: Int?, errorMsg: String?)
}
