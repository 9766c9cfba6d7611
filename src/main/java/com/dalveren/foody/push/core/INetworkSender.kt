/*
 * Sends a JSON request and reports an error code and optional data string through a callback.
 */
package com.dalveren.foody.push.core

import com.google.gson.JsonObject

interface INetworkSender {

    fun sendRequest(message: JsonObject, callback: (errorCode: Int, data: String?) -> Unit)
}
