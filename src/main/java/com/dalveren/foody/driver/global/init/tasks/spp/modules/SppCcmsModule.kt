/*
 * Serves config reads for the ConfigReader interface from the app's ConfigHolder. Only the
 * "security_hosts" string key is answered from config. Every other string key, and every boolean
 * read, returns the caller's default.
 */
package com.dalveren.foody.driver.global.init.tasks.spp.modules

import app.config.holder.ConfigHolder
import app.logging2.LogManager
import com.dalveren.apm.base.gson.toJson
import sdkapi.ConfigReader

class SppCcmsModule : ConfigReader {

    companion object {
        private const val TAG = "SppCcmsModule"
    }

    override fun getStringConfig(module: String?, key: String, defVal: String?): String? {
        // The module argument is ignored, so the same key gives the same answer for any module.
        when (key) {
            "security_hosts" -> {
                val hosts =
                    ConfigHolder.instance.appConfigManager.appConfig.sppSecurityHosts

                // An empty host list returns defVal, so callers get their own default rather than
                // an empty JSON array.
                if (hosts.isEmpty()) {
                    LogManager.logDebug(
                        TAG,
                        msgProvider = { "getStringConfig() >>> driverConfig isEmpty, return defVal: $defVal" })
                    return defVal
                }

                // A non-empty list is serialized to JSON on every call and logged at debug level.
                val hostsJson = hosts.toJson().also {
                    LogManager.logDebug(
                        TAG,
                        msgProvider = { "getStringConfig() >>> $it" })
                }

                return hostsJson
            }
            else -> {
                return defVal
            }
        }
    }

    /**
     * Boolean reads always return the supplied default.
     */
    override fun getBooleanConfig(module: String?, key: String, defVal: Boolean): Boolean =
        defVal
}
