/*
 * Accepts a URL only when its encoded path contains the subclass's keyword and its filter_type
 * query parameter converts to 1 through safelyToInt. For example, with keyword orders,
 * /v1/orders?filter_type=1 passes, while a missing, empty or other filter_type fails.
 */
package com.dalveren.foody.driver.order.business.ongoing

import com.dalveren.android.base.common.safelyToInt
import app.logging2.logDebug
import okhttp3.HttpUrl
import app.order.parser.DeliveryResponseParser

abstract class BaseOngoingOrderParser : DeliveryResponseParser {
    abstract fun getPathKeyword(): String

    final override fun canProcessUrl(url: HttpUrl): Boolean {
        if (matchesPath(url) && hasOngoingFilterType(url)) {
            logDebug(TAG) { "process url: $url" }
        }

        return matchesPath(url) && hasOngoingFilterType(url)
    }

    private fun hasOngoingFilterType(url: HttpUrl): Boolean {
        val filterTypeValue = url.queryParameter("filter_type")

        if (filterTypeValue.isNullOrEmpty()) {
            return false
        }

        return filterTypeValue.safelyToInt() == 1
    }

    private fun matchesPath(url: HttpUrl): Boolean {
        // This is a plain substring test, so the keyword can match anywhere in the path, including
        // inside a longer segment.
        return url.encodedPath.contains(getPathKeyword())
    }

    companion object {
        private const val TAG = "OngoingOrderParser"
    }
}
