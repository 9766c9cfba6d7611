/*
 * Holds process-wide mutable A/B test settings as nested singletons: the API base URL and endpoint
 * paths, three boolean toggles, and the device, user and app fields in ConfigInfo. Callers assign
 * these before use, logConfigInfo reads ConfigInfo into one log line, and configImpl must be
 * assigned before it is read.
 */
package config

import logging.Logger
import net.garrobex.AbTestParams
import net.garrobex.LoginState

object AbTestConfig {
    object ApiPaths {
        var baseUrl: String = ""
        /**
         * Both paths can be read anywhere but assigned only inside ApiPaths, so outside code can
         * change baseUrl but not the endpoint paths.
         */
        var layerConfigsPath = "/api/v4/deep_platform/ab_test/get_all_layer_configs"
            private set
        var experimentsPath = "/api/v4/abtest/traffic/get_client_experiments"
            private set
    }

    object ModeToggle {
        var enabled: Boolean = false
    }

    object OptionToggle {
        var enabled: Boolean = false
    }

    object ConfigInfo {
        var platform: String = ""
        var appVersion: String = ""
        var userId: Long = 0
        var rnVersion: String = ""
        var deviceId: String = ""
        var region: String = ""
        var shopId: Long = 0
        var customId: String = ""
        var appChannel: String = ""
        var cityCode: String = ""
        var appLanguage: String = ""
        var deviceMode: String = ""
        /**
         * Starts at LoginState.defaultValue, unlike the other numeric fields, which start at zero.
         */
        var loginState: Int = LoginState.defaultValue
        var osVersion: String = ""
    }

    object FeatureToggle {
        var enabled: Boolean = false
    }

    /**
     * Builds one line from ConfigInfo's fields, each preceded by its label, and logs it under the
     * ABT tag; values are read at call time.
     */
    fun logConfigInfo() {
        val sb = StringBuilder()
        sb.append("config_infos[ ")
        sb.append("deviceID:").append(ConfigInfo.deviceId)
        sb.append("userId:").append(ConfigInfo.userId)
        sb.append("platform:").append(ConfigInfo.platform)
        sb.append("shopId:").append(ConfigInfo.shopId)
        sb.append("region:").append(ConfigInfo.region)
        sb.append("+appVer:").append(ConfigInfo.appVersion)
        sb.append("rnVer:").append(ConfigInfo.rnVersion)
        sb.append("customId:").append(ConfigInfo.customId)
        sb.append("]")
        sb.append("appLanguage:").append(ConfigInfo.appLanguage)
        sb.append("deviceMode:").append(ConfigInfo.deviceMode)
        sb.append("osVersion:").append(ConfigInfo.osVersion)
        sb.append("loginState:").append(ConfigInfo.loginState)
        Logger.log("ABT", sb.toString())
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var configImpl: AbTestParams
}
