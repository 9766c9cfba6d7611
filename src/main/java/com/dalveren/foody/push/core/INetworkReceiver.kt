/*
 * Contract for a component that accepts a received JSON response object.
 */
package com.dalveren.foody.push.core

import com.google.gson.JsonObject

interface INetworkReceiver {

    fun onResponseReceived(json: JsonObject)
}
