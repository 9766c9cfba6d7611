/*
 * Keeps a thread-safe map from pop name to DorveRex frequency settings, filled by initialize in
 * three steps: built-in defaults from AppDorveRexProvider, then the list from the current app
 * config, then an observer that re-applies the config list after each successful refresh.
 * updateConfig merges incoming entries so that frequency limits, counts, interval and dates come
 * from the incoming entry, while priority is kept from a stored entry or set to LOW for a new
 * name. The map is created on first access and handed out directly through getConfigMap.
 */
package com.dalveren.foody.driver.dorrovik.helper

import app.config.holder.ConfigCallback
import app.config.holder.ConfigHolder
import app.json.toJsonString
import app.logging2.LogManager
import dorverex.AppDorveRexProvider
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.dorrovik.config.DorveRex
import com.dalveren.android.dorrovik.config.PopPriority
import java.util.concurrent.ConcurrentHashMap

internal object DorveRexManager {
    val instance get() = this
    private val dorveRexMap: Lazy<ConcurrentHashMap<String, DorveRex>> = LazyFactory.create { ConcurrentHashMap() }

    /**
     * Order matters: defaults go in first so the config list applied next overrides them by pop
     * name while keeping their priority.
     */
    fun initialize() {
        loadConfigsFromCache()
        fetchAndUpdateConfigs()
        observeConfigChanges()
    }

    private fun loadConfigsFromCache() {
        AppDorveRexProvider.getDefaultPops().forEach { configs ->
            getDorveRexMap()[configs.popName] = configs
        }
    }

    fun updateConfig(dorveRexList: List<DorveRex>) {
        dorveRexList.forEach { config ->
            LogManager.logDebug("DorveRexManager") {
                "[updateConfig] ${config.toJsonString()}"
            }

            val existingConfig = getDorveRexMap()[config.popName]
            // Example: a default "x" stored with HIGH stays HIGH when the config sends "x", while
            // an unknown "y" enters as LOW whatever priority the incoming entry carries.
            val updateConfig = if (existingConfig == null) {
                DorveRex(
                    popName = config.popName,
                    priority = PopPriority.LOW,
                    isFrequencyLimit = config.isFrequencyLimit,
                    countOfDay = config.countOfDay,
                    interval = config.interval,
                    totalCount = config.totalCount,
                    beginDate = config.beginDate,
                    endDate = config.endDate
                )
            } else {
                DorveRex(
                    popName = existingConfig.popName,
                    priority = existingConfig.priority,
                    isFrequencyLimit = config.isFrequencyLimit,
                    countOfDay = config.countOfDay,
                    interval = config.interval,
                    totalCount = config.totalCount,
                    beginDate = config.beginDate,
                    endDate = config.endDate
                )
            }

            // If one list holds the same popName twice, the later entry overwrites the earlier one
            // but still takes its priority from what is stored at that point.
            getDorveRexMap()[config.popName] = updateConfig
        }
    }

    private fun fetchAndUpdateConfigs() {
        val dorveRexList =
            ConfigHolder.getAppConfigManager().getAppConfig().dorveRexList
        LogManager.logDebug("DorveRexManager") {
            "[updateDorveRex] ${dorveRexList.toJsonString()}"
        }
        updateConfig(dorveRexList)
    }

    private fun observeConfigChanges() {
        ConfigHolder.getAppConfigManager().addObserver(ConfigRefreshCallback())
    }

    private fun getDorveRexMap(): ConcurrentHashMap<String, DorveRex> {
        return dorveRexMap.value
    }

    /**
     * Returns the live map rather than a copy, so callers see later refreshes and any writes they
     * make change what the manager holds.
     */
    fun getConfigMap(): ConcurrentHashMap<String, DorveRex> {
        return getDorveRexMap()
    }

    /**
     * Registered on each initialize call; every successful refresh re-reads the whole config list
     * and merges it again.
     */
    private class ConfigRefreshCallback : ConfigCallback {
        override fun onSuccess() {
            fetchAndUpdateConfigs()
        }
    }
}
