/*
 * Validates incoming URIs and dispatches them to the processors held in config. verify always
 * accepts app deep links, accepts http/https only when enableHttp is true, and logs each outcome
 * as a warning. processDeepLink takes the first processor whose canHandle matches, so the order of
 * config.processors decides precedence, and an unmatched URI is silently ignored.
 */
package com.dalveren.android.deeplink

import android.content.Context
import android.net.Uri
import android.util.Patterns
import app.logging2.LogManager
import app.deeplink.HybridConfig2

object DeepLinkManager {
    /**
     * This is mutable, and replacing it changes the host check, the processor list and the target
     * path that the processors read.
     */
    var config = HybridConfig2()

    // 验证DeepLink uri合法性
    fun verify(uri: Uri, enableHttp: Boolean = true): Boolean {
        return if (isAppDeepLink(uri)) {
            LogManager.logWarning("DeepLinkManager") {
                "uri verified success. it's a deeplink uri."
            }
            true
        } else if (enableHttp && isHttpUri(uri)) {
            LogManager.logWarning("DeepLinkManager") {
                "uri verified success. it's a http/https uri."
            }
            true
        } else {
            LogManager.logWarning("DeepLinkManager") {
                "uri verify failed. uri = $uri."
            }
            false
        }
    }

    // 处理deepLink uri
    fun processDeepLink(context: Context, uri: Uri) {
        LogManager.logWarning("DeepLinkManager") {
            "process deeklink. uri = $uri"
        }
        val processor = config.processors.firstOrNull { it.canHandle(uri) }
        processor?.handle(context, uri)
    }

    // 是否为App DeepLink
    fun isAppDeepLink(uri: Uri): Boolean {
        val configHost = config.host
        val currentHost = uri.host
        return "foody" == uri.scheme &&
            configHost.isNotBlank() &&
            configHost == currentHost
    }

    // 是否是http uri
    fun isHttpUri(uri: Uri): Boolean {
        // The whole URI string must also match WEB_URL, not just carry the scheme.
        return setOf("http", "https").contains(uri.scheme) &&
            Patterns.WEB_URL.matcher(uri.toString()).matches()
    }
}
