/*
 * Optional payload carried by Response. Every field defaults to null, so each call fills only what
 * it produces, such as the json subtree that parseJSON sets.
 */
package app.dsmodel

import kotlinx.coroutines.Deferred
import org.json.JSONObject

data class ResponseOutput(
        var jobArray: ArrayList<Any>? = null,
        // JSON subtree reached by parsing
        var json: JSONObject? = null,
        val fileList: ArrayList<String>? = null,
        var filePathDict: HashMap<String, String>? = null,
        val fileMD5List: ArrayList<String>? = null,
        var endpointUrl: String? = null,
        var downloadTimeSeconds: Float? = null,
        var fileSizeKb: Float? = null,
        var deferred: Deferred<Response>? = null,
)
