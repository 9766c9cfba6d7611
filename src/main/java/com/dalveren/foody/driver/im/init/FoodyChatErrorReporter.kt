/*
 * Sends an error event to Boussole for chat HTTP responses that failed at the HTTP level or carry
 * a nonzero business return code. The event code depends on the request URL. reportErrorIfNeed()
 * first condenses the response into a ResponseBrief via peekBizResponseCode(), which checks the
 * status code and, on success, reads the body JSON and parses its return code from the "error"
 * key. The brief's toString() becomes the reported message, and the parser is created once per
 * reporter instance.
 */
package com.dalveren.foody.driver.im.init

import app.logging2.LogManager
import com.dalveren.foody.driver.global.init.tasks.network.NetworkConst
import com.dalveren.foody.driver.tracker.boussole.Boussole
import com.dalveren.foody.driver.tracker.nonbizapitracker.JsonReturnCodeParser
import okhttp3.Response

internal class FoodyChatErrorReporter {

    companion object {

        private const val TAG = "FoodyChatErrorReporter"
    }

    /**
     * Helper class to represent a summary of response
     *
     * @property httpSuccessful Whether the HTTP status code is 2xx or 3xx
     * @property statusCode The HTTP Status Code
     * @property bizReturnCode The return code parsed from the response body;
     *                         null if the HTTP request failed or the body
     *                         could not be read
     */
    class ResponseBrief(
        val httpSuccessful: Boolean,
        val statusCode: Int,
        val bizReturnCode: Int?,
    ) {
        /**
         * For example, an HTTP-ok reply with code 5 gives "code=5", with 0 gives "success" and
         * with null gives "code=null"; a 502 gives "status=502".
         */
        override fun toString(): String {
            return if (httpSuccessful) {
                if (bizReturnCode != 0) {
                    "code=$bizReturnCode"
                } else {
                    "success"
                }
            } else {
                "status=$statusCode"
            }
        }

        /**
         * Equality compares all three fields, matching hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResponseBrief) return false

            if (httpSuccessful != other.httpSuccessful) return false
            if (statusCode != other.statusCode) return false
            if (bizReturnCode != other.bizReturnCode) return false

            return true
        }

        /**
         * For example, (true, 200, null) gives 31*1+200=231, then 31*231+0=7161.
         */
        override fun hashCode(): Int {
            var result = if (httpSuccessful) 1 else 0
            result = 31 * result + statusCode
            result = 31 * result + (bizReturnCode?.hashCode() ?: 0)
            return result
        }
    }

    private val returnCodeParser by lazy {
        // possible code key: "error"
        JsonReturnCodeParser(listOf("error"))
    }

    /**
     * There are three outcomes: HTTP failure with a null code, HTTP success with an unreadable
     * body and a null code, or HTTP success with the parsed code.
     */
    private fun peekBizResponseCode(response: Response): ResponseBrief {
        val statusCode: Int = response.code
        if (!isHttpSuccessful(response)) {
            return ResponseBrief(
                httpSuccessful = isHttpSuccessful(response),
                statusCode = statusCode,
                bizReturnCode = null,
            )
        }
        // Any throwable from reading the body is logged and treated the same as a missing body.
        val json: String? = try {
            NetworkConst.getResponseJson(response, TAG)
        } catch (t: Throwable) {
            LogManager.logInfo(TAG) {
                "peekBizResponse() >>> failed: $t"
            }
            null
        }
        if (json == null) {
            return ResponseBrief(
                httpSuccessful = isHttpSuccessful(response),
                statusCode = statusCode,
                bizReturnCode = null,
            )
        }
        val bizReturnCode = returnCodeParser.parseReturnCode(json)
        return ResponseBrief(
            httpSuccessful = isHttpSuccessful(response),
            statusCode = statusCode,
            bizReturnCode = bizReturnCode,
        )
    }

    private fun isHttpSuccessful(response: Response): Boolean {
        val statusCode: Int = response.code
        // 3xx redirects count as successful here, so their body is still read for a return code.
        return statusCode in 200..399
    }

    internal fun reportErrorIfNeed(url: String, response: Response) {
        val responseBrief = peekBizResponseCode(response)

        // Only an exact business code of 0 on an HTTP-ok reply skips reporting; a null code from
        // an unreadable body is reported.
        if (responseBrief.httpSuccessful && responseBrief.bizReturnCode == 0) {
            LogManager.logDebug(TAG) {
                "reportError() >>> no need to report error: $responseBrief"
            }
            return
        }

        LogManager.logWarning(TAG) {
            "reportError() >>> report $responseBrief for $url"
        }

        // URLs are matched by substring in this order, so the first match wins. URLs matching none
        // are logged above but not sent, e.g. a 500 on a read_conversation URL sends 80300001 with
        // "status=500".
        if (url.contains("read_conversation")) {
            Boussole.error(
                code = 80300001,
                msg = responseBrief.toString()
            )
        } else if (url.contains("get_conversation_id")) {
            Boussole.error(
                code = 80300003,
                msg = responseBrief.toString()
            )
        } else if (url.contains("get_biz_conv_info_by_conv_id") || url.contains("get_conversation_list_by_ids")) {
            Boussole.error(
                code = 80300002,
                msg = responseBrief.toString()
            )
        }
    }
}
