/*
 * Finds numeric values in a URL path and returns the URL with each such value replaced by "-",
 * paired with the values joined by "|". split tries each (capture pattern, filter pattern) pair
 * from UrlSplitterPatterns in list order. matchByPattern uses only the first regex match, keeps
 * the captured groups that the filter accepts, and hands them to replaceParams for substitution.
 */
package com.dalveren.foody.driver.apm.impl.urlsplitter

import app.logging2.LogManager
import java.util.regex.Pattern

internal class UrlPathParamSplitter {

    companion object {
        private const val TAG = "UrlPathParamSplitter"
        private const val NONE_REPLACE_PARAM_PLACEHOLDER = "-"
    }

    /**
     * Returns null when the pattern finds no match, has no capture groups, or none of its groups
     * pass the filter.
     */
    private fun matchByPattern(
        matchParamPattern: Pattern,
        filterDigitalPattern: Pattern,
        url: String
    ): Pair<String, String>? {
        val matcher = matchParamPattern.matcher(url)
        if (!matcher.find()) {
            LogManager.logDebug(TAG) { "matchByPattern() >>> not found by $url" }
            return null
        }

        val groupCount = matcher.groupCount()
        LogManager.logDebug(TAG) { "matchByPattern() >>> $groupCount" }

        if (groupCount in 1..Int.MAX_VALUE) {
            val pathParams = mutableListOf<String>()
            try {
                for (i in 1..groupCount) {
                    val pathParam = matcher.group(i)
                    // A group that took no part in the match is null and is skipped. For example,
                    // "/(\\d+$)|(\\d+\\?)" on "/order/42" gives group 1 as "42" and group 2 as
                    // null.
                    if (pathParam?.isNotEmpty() == true
                        && filterDigitalPattern.matcher(pathParam).find()
                    ) {
                        pathParams.add(pathParam)
                    }
                }
            } catch (ignored: Throwable) {
                LogManager.logWarning(TAG) { "failed to get group(i)" }
            }

            if (pathParams.isNotEmpty()) {
                val pureUrl = replaceParams(url, pathParams)
                return Pair(pureUrl, pathParams.joinToString("|"))
            }
        }
        return null
    }

    private fun replaceParams(
        url: String,
        paramList: List<String>,
        replacePlaceholder: String = NONE_REPLACE_PARAM_PLACEHOLDER
    ): String {
        val destList = mutableListOf<String>()
        paramList.forEach { item ->
            if (item.isNotEmpty()) {
                destList.add(item)
            }
        }
        // Each param is quoted so it matches literally, and replaceAll replaces every occurrence
        // anywhere in the URL. For example, "/a/7/b/7x" with param "7" becomes "/a/-/b/-x".
        return Pattern.compile(destList.joinToString("|") { Pattern.quote(it) }).matcher(url)
            .replaceAll(replacePlaceholder)
    }

    /**
     * The first pattern pair that yields a result wins; null is returned if none does.
     */
    fun split(urlWithParams: String): Pair<String, String>? {
        UrlSplitterPatterns.patterns.forEach { patternPair ->
            val matchParamPattern = patternPair.first
            val filterDigitalPattern = patternPair.second
            val matchByPattern = matchByPattern(matchParamPattern, filterDigitalPattern, urlWithParams)
            if (matchByPattern != null) {
                return matchByPattern
            }
        }
        return null
    }
}
