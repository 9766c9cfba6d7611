/*
 * Receiver for keyed JSON payloads that ToBAccModule delivers through notifyListeners.
 */
package tob.acc

import com.google.gson.JsonObject

interface DataListener {
    fun onData(key: String, data: JsonObject?)
}
