/*
 * Keeps a cache of chat quick replies for each service type. The cache is built from the remote
 * app config, with each configured key translated through string resources, and it falls back to
 * built-in replies. refresh fills the map and registers an observer that rebuilds it after each
 * successful config update. Rebuilds and reads are synchronized on this object. getTranslateKey
 * works in the reverse direction: it finds which known resource key produces a given text.
 */
package com.dalveren.foody.driver.im.init

import android.content.res.Resources
import appstate.AppContextHolder as AppUtils
import app.chat3.ChatQuickReplyConfig
import app.config.holder.ConfigCallback
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import com.dalveren.android.foody.kit.common.LazyFactory

object ChatConfigManager {

    /**
     * The map is created on first access through quickReplyMap; its keys are the service types
     * from ChatQuickReplyConfig.getRepliesByType.
     */
    private val quickReplyMapLazy = LazyFactory.create { HashMap<Int, List<ChatQuickReplyConfig>>() }
    /**
     * Resource names that getTranslateKey scans in this order; the first one whose string equals
     * the text wins.
     */
    private val quickReplyKeys = arrayOf(
        "chat_quickly_reply_item_1",
        "chat_quickly_reply_item_2",
        "chat_quickly_reply_item_3",
        "chat_quickly_reply_item_4",
        "chat_quickly_reply_item_5",
        "chat_quickly_reply_item_6",
        "chat_quickly_reply_item_7",
        "chat_quickly_reply_item_8",
        "chat_quickly_reply_item_9",
        "spx_ecommerce_chat_quickly_reply_item_1",
        "spx_ecommerce_chat_quickly_reply_item_2",
        "spx_ecommerce_chat_quickly_reply_item_3",
        "spx_ecommerce_chat_quickly_reply_item_4",
        "spx_ecommerce_chat_quickly_reply_item_5",
        "spx_ecommerce_chat_quickly_reply_item_6",
        "spx_ecommerce_chat_quickly_reply_item_7",
        "spx_ecommerce_chat_quickly_reply_item_8",
        "spx_ecommerce_chat_quickly_reply_item_9",
        "spx_ecommerce_chat_quickly_reply_item_10",
        "spx_sameday_chat_quickly_reply_item_1",
        "spx_sameday_chat_quickly_reply_item_2",
        "spx_sameday_chat_quickly_reply_item_3",
        "spx_sameday_chat_quickly_reply_item_4",
        "spx_sameday_chat_quickly_reply_item_5",
        "spx_sameday_chat_quickly_reply_item_6",
        "spx_sameday_chat_quickly_reply_item_7",
        "spx_sameday_chat_quickly_reply_item_8",
        "spx_sameday_chat_quickly_reply_item_9",
        "spx_sameday_chat_quickly_reply_item_10"
    )

    private val quickReplyMap: HashMap<Int, List<ChatQuickReplyConfig>>
        get() = quickReplyMapLazy.value

    /**
     * Returns null when getIdentifier finds no string resource with that name (resId 0) or when
     * getString throws NotFoundException.
     */
    private fun getStringByTranslateKey(translateKey: String): String? {
        var result: String? = null
        val resources = AppUtils.getContext().resources
        val resId = resources.getIdentifier(
            translateKey,
            "string",
            AppUtils.getContext().packageName
        )
        if (resId != 0) {
            try {
                result = AppUtils.getContext().resources.getString(resId)
            } catch (e: Resources.NotFoundException) {
                LogManager.logInfo("ChatConfigManager") { "getTranslateKey() >>> RuntimeException while getString:$e" }
            }
        }
        return result
    }

    /**
     * This is a reverse lookup over quickReplyKeys only; a text that matches none of them falls
     * through to the empty result.
     */
    fun getTranslateKey(text: String): String {
        quickReplyKeys.forEach { key ->
            val resId = AppUtils.getContext().resources.getIdentifier(key, "string", AppUtils.getContext().packageName)
            if (resId != 0) {
                try {
                    val resText = AppUtils.getContext().resources.getString(resId)
                    if (resText == text) {
                        // This is a non-local return from getTranslateKey out of the forEach
                        // lambda, so the scan stops at the first match.
                        return key
                    }
                } catch (e: Resources.NotFoundException) {
                    LogManager.logInfo("ChatConfigManager") { "getTranslateKey() >>> RuntimeException while getString:$e" }
                }
            }
        }
        return ""
    }

    /**
     * The map starts empty, so getQuickRepliesByServiceType returns empty lists until this has
     * run.
     */
    fun refresh() {
        updateQuickReplyMap()
        registerConfigListener()
    }

    /**
     * It shares the object lock with getQuickRepliesByServiceType, so a reader never sees the map
     * between clear and refill.
     */
    @Synchronized
    private fun updateQuickReplyMap() {
        val replyConfigs = ConfigHolder.appConfigManager.getAppGlobalConfig().chatQuickReplyList
        quickReplyMap.clear()
        // For each built-in type, the code takes the first remote entry with that serviceType and
        // translates its replyList keys, dropping any key without a string. For example, if the
        // remote keys are "a" and "b" and only "a" resolves, the type gets one reply.
        ChatQuickReplyConfig.getRepliesByType().forEach { (key, value) ->
            val quickReplyConfig =
                replyConfigs?.firstOrNull {
                    it.serviceType == key
                }?.replyList?.mapNotNull { config ->
                    getStringByTranslateKey(config)?.let { ChatQuickReplyConfig(it) }
                }
            // Remote replies without a usable translation fall back to the built-in ones
            if (quickReplyConfig.isNullOrEmpty()) {
                quickReplyMap[key] = value
            } else {
                quickReplyMap[key] = quickReplyConfig
            }
        }
    }

    private fun registerConfigListener() {
        ConfigHolder.appConfigManager.addObserver(ConfigUpdateListener())
    }

    /**
     * It runs after each successful config update and calls the synchronized rebuild, so it waits
     * for any read in progress.
     */
    private class ConfigUpdateListener : ConfigCallback {
        override fun onSuccess() {
            ChatConfigManager.updateQuickReplyMap()
        }
    }

    fun getCacheTimeout(): Int {
        val timeout =
            ConfigHolder.appConfigManager.getAppGlobalConfig().cacheTimeout
        // Only 1 up to Int.MAX_VALUE - 1 is accepted; 0, -5 or Int.MAX_VALUE all return 600.
        return if (timeout in 1..<Int.MAX_VALUE) {
            timeout.toInt()
        } else {
            10 * 60
        }
    }

    @Synchronized
    fun getQuickRepliesByServiceType(serviceType: Int): List<ChatQuickReplyConfig> {
        // A service type with no entry yields an empty list rather than null.
        return quickReplyMap[serviceType] ?: emptyList()
    }
}
