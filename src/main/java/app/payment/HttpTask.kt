/*
 * Sends a form-encoded POST on an AsyncTask background thread and hands the outcome to a Listener
 * on the main thread. Builder collects the url, params, listener and request id. doInBackground
 * checks them, encodes the params with buildQueryString, posts them and reads the body.
 * onPostExecute passes the resulting (status, body) pair on with the request id and url. Status 0
 * means HTTP 200 with the body; status 1 covers failures: missing inputs, non-200 replies (null
 * body) and exceptions (empty body).
 */
package app.payment

import android.os.AsyncTask
import androidx.collection.ArrayMap
import androidx.core.util.Pair
import core.SdkLog
import payment.HttpRequest
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class HttpTask(private val url: String?, private val params: ArrayMap<String, String>?, private val listener: Listener?, private val requestId: HttpRequest)
    : AsyncTask<Void, Void, Pair<Int, String?>>() {

    override fun doInBackground(vararg args: Void?): Pair<Int, String?> {
        // All three are required, and the Builder sets none of them by default, so a task built
        // without them stops here.
        if (url == null || params == null || listener == null) {
            SdkLog.debug("SdkHttpClient.doInBackground(): wrong params: $url, ${params?.keys}, $listener")
            return Pair(1, "wrong params")
        }

        try {
            val query = buildQueryString()
            SdkLog.debug("SdkHttpClient.doInBackground(): $url")
            // The elvis fallback runs only when query is null, which the params check above
            // already rules out.
            query?.let { q ->
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.setRequestProperty("charset", "utf-8")
                conn.doOutput = true
                conn.doInput = true
                conn.useCaches = false
                conn.allowUserInteraction = false
                conn.connectTimeout = 30000
                conn.readTimeout = 30000

                // Opening the output stream connects and sends the form body; connect() afterwards
                // has no further effect on an open connection.
                val out = DataOutputStream(conn.outputStream)
                out.write(q.toByteArray())
                out.flush()
                out.close()

                // 建立连接
                conn.connect()

                // Any other status falls through to (1, null) without reading the body.
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = BufferedReader(InputStreamReader(conn.inputStream))
                    val stringBuffer = StringBuilder()
                    var str: String? = null
                    // Each line is re-terminated with \n, so the result ends with a newline even
                    // if the body did not.
                    while ({ str = inputStream.readLine(); str }() != null) {
                        stringBuffer.append(str).append("\n")
                    }
                    inputStream.close()

                    return Pair(0, stringBuffer.toString())
                }
            } ?: return Pair(1, "wrong params")
            return Pair(1, null)
        } catch (ex: Exception) {
            // Network, URL and encoding errors, including the empty-params case in
            // buildQueryString, all become (1, "").
            SdkLog.debug("SdkHttpClient.doInBackground(): exception: ${ex.message}")
            return Pair(1, "")
        }
    }

    /**
     * Joins URL-encoded key=value pairs with & in the map's iteration order and drops the trailing
     * &; e.g. {a: "x y", b: "1"} gives a=x+y&b=1. With an empty map lastIndex is -1 and
     * deleteCharAt throws.
     */
    fun buildQueryString(): String? {
        params ?: return null

        val sb = StringBuffer()
        val it = params.entries.iterator()
        while (it.hasNext()) {
            val kvp = it.next()
            sb.append("${URLEncoder.encode(kvp.key, "utf-8")}=${URLEncoder.encode(kvp.value, "utf-8")}&")
        }
        sb.deleteCharAt(sb.lastIndex)
        return sb.toString()
    }

    override fun onPostExecute(result: Pair<Int, String?>?) {
        SdkLog.debug("SdkHttpClient.onPostExecute()")
        super.onPostExecute(result)
        // Runs on the main thread; a null result is reported to the listener as status 1 with an
        // empty body.
        listener?.let {
            result?.let { r ->
                it.onResponse(requestId, r.first!!, url!!, r.second)
            } ?: it.onResponse(requestId, 1, url!!, "")
        }
    }

    /**
     * build() performs no checks, and a missing url, params or listener is caught later in
     * doInBackground; requestId defaults to a fresh HttpRequest.
     */
    class Builder {
        private var url: String? = null
        private var params: ArrayMap<String, String>? = null
        private var listener: Listener? = null
        private var requestId: HttpRequest = HttpRequest()

        fun params(params: ArrayMap<String, String>) = apply { this.params = params }
        fun url(url: String) = apply { this.url = url }
        fun requestId(requestId: HttpRequest) = apply { this.requestId = requestId }
        fun listener(listener: Listener) = apply { this.listener = listener }
        fun build() = HttpTask(url, params, listener, requestId)
    }

    interface Listener {
        fun onResponse(requestId: HttpRequest, status: Int, url: String, response: String?)
    }
}
