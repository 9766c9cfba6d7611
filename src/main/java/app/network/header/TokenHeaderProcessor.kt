/*
 * Header handling for token-based calls. buildRequestHeaders writes into the request's own header
 * map and returns an empty map; the response side reads only the business code from X-Resp-Code,
 * with fixed fallbacks for message and server time.
 */
package app.network.header

import android.text.TextUtils
import http.headers.HeadersUtils
import logging.Logger2
import network.model.Request2
import network.model.Response2
import java.util.HashMap

class TokenHeaderProcessor : ResponseHeaderProcessor {
    override fun buildRequestHeaders(request: Request2): Map<String, String> {
        val headers = HashMap<String, String>()
        val reqHeaders = request.headers
        val token = request.contentType
        Logger2.debug("TokenHeaderProcessor", "[generateRequestHeaders] 仅添加token --> $token")
        // X-Token is set only when the value taken from contentType is non-empty; the intercept
        // flag is set in every case.
        if (!TextUtils.isEmpty(token)) {
            HeadersUtils.setHeader(reqHeaders, "X-Token", token)
        }
        reqHeaders["sppsdk-intercept"] = "true"
        return headers
    }

    override fun getResponseCode(response: Response2): Int {
        try {
            val code = response.getHeader(X_RESP_CODE)
            if (!code.isNullOrEmpty()) {
                // A non-numeric value such as "OK" throws NumberFormatException, caught below, so
                // 0 is returned, as for a missing or empty header; "200" returns 200.
                return code.toInt()
            }
        } catch (e: java.lang.Exception) {
            Logger2.error("TokenHeaderProcessor", "can't get business code from header")
        }
        return 0
    }

    override fun getResponseMessage(response: Response2): String? {
        return null
    }

    override fun getResponseErrorMessage(response: Response2): String? {
        return null
    }

    override fun getServerTimeSec(response: Response2): Long {
        return -1
    }

    override fun getServerTimeMs(response: Response2): Long {
        return -1
    }

    companion object {
        private const val X_RESP_CODE = "X-Resp-Code"
    }
}
