package com.dalveren.foody.push.core

import k9.j_2

interface INetworkSender {

    /**
     * The callback gets an error code plus response text, which may be null.
     */
    fun sendRequest(message: j_2, callback: (errorCode: Int, data: String?) -> Unit)
}
