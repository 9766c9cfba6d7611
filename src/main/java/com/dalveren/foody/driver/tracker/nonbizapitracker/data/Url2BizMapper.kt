/*
 * Maps a request URL to a BizName in two steps: its host selects a resolver from a table built
 * lazily from GlobalConfig, then that resolver inspects the URL path. A host with no resolver, or
 * a path the resolver does not recognise, yields null; every lookup is logged at debug level.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker.data

import android.net.Uri
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.tracker.nonbizapitracker.consts.BizName
import app.logging2.LogManager

object Url2BizMapper {

    /**
     * Keys are exact host strings; debugFileHost is put last, so if it equals the mall host or
     * domain, its upload resolver replaces theirs.
     */
    private val domain2BizFuncMap: HashMap<String, (url: String) -> BizName?> by LazyFactory.lazy {
        return@lazy hashMapOf<String, (url: String) -> BizName?>().apply {
            val globalConfigInstance = GlobalConfig

            // chat
            val mallHost = Uri.parse(globalConfigInstance.mallUrl).host
            if (!mallHost.isNullOrEmpty()) {
                put(mallHost, this@Url2BizMapper::getBizForChatApi)
            }

            // geo
            val domain = globalConfigInstance.domain
            if (domain.isNotEmpty()) {
                put(domain, this@Url2BizMapper::getBizForShopeeDomain)
            }

            // upload
            put(globalConfigInstance.debugFileHost, this@Url2BizMapper::getBizForUploadServerDomain)
        }
    }

    fun getBizName(url: String): BizName? {
        val uri = Uri.parse(url)
        // If the URL parses with no host, the whole string is tried as the key.
        val domain = uri.host ?: url
        val resolver = domain2BizFuncMap[domain]
        val result = resolver?.let { it(url) }

        LogManager.logDebug(
            tag = "Url2BizMapper",
            msgProvider = { "getBizName() >>> host=$domain, path=${uri.path}, result=$result" }
        )

        return result
    }

    private fun getBizForShopeeDomain(url: String): BizName? {
        val urlPath = Uri.parse(url).path
        // Only paths under /api/v4/location/ count as GEO, e.g. /api/v4/location/x gives GEO and
        // /api/v4/user gives null.
        return if (urlPath != null && urlPath.startsWith("/api/v4/location/")) {
            BizName.GEO
        } else {
            null
        }
    }

    /**
     * Every URL on the upload host maps to UPLOAD, whatever its path.
     */
    private fun getBizForUploadServerDomain(url: String): BizName {
        return BizName.UPLOAD
    }

    private fun getBizForChatApi(url: String): BizName? {
        val uri = Uri.parse(url)
        // A null path fails every branch and yields null.
        return when {
            uri.path?.startsWith("/api/v4/chat/read_conversation") == true -> {
                BizName.CHAT_READ_MESSAGE
            }
            uri.path?.startsWith("/api/v4/chat/get_biz_conv_info_by_conv_id") == true -> {
                BizName.CHAT_GET_CONVERSATION_INFO
            }
            uri.path?.startsWith("/api/v4/chat/get_conversation_id") == true -> {
                BizName.CHAT_GET_CONVERSATION_ID
            }
            else -> null
        }
    }

}
