/*
 * Turns an encoded link string into a URL. resolveUrl parses the string with EldaNorParser and
 * picks a builder by platform. Both builders start from a base URL in DeepLinks, add a path, then
 * add every param as a query string. A failed parse, an unknown platform, or a blank path or
 * module name gives null.
 */
package app.eldanor

import app.config2.DeepLinks
import com.dalveren.foody.driver.eldanor.EldaNorParser

object EldaNorUrlBuilder {

    /**
     * Entries are written in map iteration order, so {a=1, b=2} becomes ?a=1&b=2; an empty map
     * adds nothing.
     */
    fun StringBuilder.appendParams(params: Map<String, String>) {
        for ((index, entry) in params.entries.withIndex()) {
            if (index == 0) {
                append("?")
            } else {
                append("&")
            }
            append(entry.key)
            append("=")
            append(entry.value)
        }
    }

    fun resolveUrl(eldanor: String): String? {
        val eldaNor = EldaNorParser.parse(eldanor) ?: return null
        // platform 1 resolves by module name, platform 2 by activity path
        return when (eldaNor.platform) {
            1 -> buildModuleUrl(eldaNor)
            2 -> buildActivityUrl(eldaNor)
            else -> null
        }
    }

    fun buildActivityUrl(eldaNor: EldaNor): String? {
        if (eldaNor.activityPath.isBlank()) {
            return null
        }
        val builder = StringBuilder(DeepLinks.nativeBaseUrl)
        builder.append(eldaNor.activityPath)
        builder.appendParams(eldaNor.params)
        return builder.toString()
    }

    fun buildModuleUrl(eldaNor: EldaNor): String? {
        val moduleName = eldaNor.params["moduleName"]
        if (moduleName == null || moduleName.isBlank()) {
            return null
        }
        val builder = StringBuilder(DeepLinks.rnBaseUrl)
        builder.append("/")
        builder.append(moduleName)
        // moduleName is still among the params, so module Foo gives rnBaseUrl/Foo?moduleName=Foo.
        builder.appendParams(eldaNor.params)
        return builder.toString()
    }
}
