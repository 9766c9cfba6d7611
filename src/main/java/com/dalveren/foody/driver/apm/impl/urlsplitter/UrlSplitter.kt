/*
 * Strips parameters from a URL. UrlParser splits off query parameters first, then
 * UrlPathParamSplitter replaces numeric path values in what remains. split returns the cleaned URL
 * with the removed values joined by "|", or null when neither splitter finds anything. processUrl
 * keeps only the cleaned URL and falls back to the unchanged input.
 */
package com.dalveren.foody.driver.apm.impl.urlsplitter

import app.logging2.LogManager
import app.util.url.UrlParser
import com.dalveren.android.foody.kit.common.LazyFactory

internal class UrlSplitter {

    companion object {
        private const val TAG = "UrlSplitter"
    }

    private val pathParamSplitter by LazyFactory { UrlPathParamSplitter() }
    private val queryParamSplitter by LazyFactory { UrlParser() }


    fun processUrl(url: String): String {
        var resultUrl = url
        val split = split(url)
        if (split != null) {
            LogManager.logDebug(TAG) { "processUrl() >>> url: ${split.first}" }
            resultUrl = split.first
        }
        return resultUrl
    }

    fun split(urlWithParams: String): Pair<String, String>? {
        val splitByQueryParamResult =
            queryParamSplitter.splitUrlQuery(
                urlWithParams
            )
        // Without a query split, the path splitter works on the whole input, and its result, null
        // included, is returned as is.
        if (splitByQueryParamResult == null) {
            LogManager.logDebug(TAG) { "not found [query param] at [urlWithParams], try split by path param" }
            return pathParamSplitter.split(urlWithParams)
        } else {
            // The path splitter runs only on the URL part of the query split, so path values are
            // replaced there and not in the removed query text.
            val splitByPathParamResult2 = pathParamSplitter.split(splitByQueryParamResult.first)
            if (splitByPathParamResult2 == null) {
                LogManager.logDebug(TAG) { "not found [path param] at [splitByQueryParamResult.url], return [splitByQueryParamResult]" }
                return splitByQueryParamResult
            } else {
                var queryParam = splitByQueryParamResult.second
                val pathParam = splitByPathParamResult2.second
                val pureUrl = splitByPathParamResult2.first
                LogManager.logDebug(TAG) { "combine queryParam and pathParam, pureUrl=$pureUrl, pathParam=$pathParam, queryParam=$queryParam" }
                // Path params come first, so path "42" and query "q" give "42|q". When one side is
                // empty, the other is used alone.
                queryParam = if (queryParam.isNotEmpty() && pathParam.isNotEmpty()) {
                    "$pathParam|$queryParam"
                } else if (queryParam.isNotEmpty()) {
                    queryParam
                } else {
                    pathParam
                }
                return Pair(pureUrl, queryParam)
            }
        }
    }

}
