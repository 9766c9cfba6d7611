/*
 * Posts a JSON body to a URL from a worker thread and returns a nullable OkHttp Response.
 */
package network5

import androidx.annotation.WorkerThread
import com.google.gson.JsonObject
import okhttp3.Response

interface PostRequester {

    @WorkerThread
    fun doPost(url: String, jsonBody: JsonObject): Response?
}
