package com.dalveren.foody.driver.deeplink

import android.content.Context
import android.net.Uri
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.android.deeplink.processor.DeepLinkProcessor
import com.dalveren.foody.driver.global.GlobalConfig
import app.logging2.LogManager

/**
 * 处理路径为/driver/universal-link/的universal-link,
 * 将其url参数作为App Deep link继续分发.
 */
class UniversalLinkUriProcessor : DeepLinkProcessor() {

    companion object {}

    override val pathPrefix: String = ""

    /**
     * Matches only when all three checks pass: DeepLinkManager treats the URI as http, the host is
     * the fixed prefix joined with GlobalConfig.countryDomain, and the path is exactly
     * "/driver/universal-link/" with the trailing slash.
     */
    override fun canHandle(uri: Uri): Boolean {

        val res = DeepLinkManager.isHttpUri(uri)
                && uri.host == "food-driver.example." + GlobalConfig.countryDomain
                && uri.path == "/driver/universal-link/"
        return res
    }

    override fun handle(context: Context, uri: Uri) {

        // getQueryParameter returns the decoded value, which is then parsed below as a separate
        // Uri.
        val url = uri.getQueryParameter("url")
        LogManager.logWarning("THHttpUriProcessor") { "process universal-link. url=$url." }

        // url参数为空或空白时不处理
        url?.run {
            if (!isBlank()) {
                Uri.parse(url)?.run {
                    // Only app deep links go on to DeepLinkManager.processDeepLink; any other
                    // parsed URI is dropped silently after the earlier log line.
                    if (DeepLinkManager.isAppDeepLink(this)) {
                        DeepLinkManager.processDeepLink(context, this)
                    }
                }
            }
        }
    }

    fun name(): String {
        return ""
    }
}
