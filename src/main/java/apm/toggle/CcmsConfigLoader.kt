package apm.toggle

import app.config4.CcmsDataClass
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.base.logger.LLog

object CcmsConfigLoader {
    /**
     * Main entry: load CCMS configuration from the provided SDK config.
     */
    fun loadCcmsConfig(config: LuBanSDK.Config): CcmsDataClass {
        val ccmsConfig = buildCcmsConfig(config)
        // The app provider is notified before returning, whichever source produced the config.
        config.appInfoProvider.onCmsConfiguration(ccmsConfig)
        return ccmsConfig
    }

    fun buildCcmsConfig(config: LuBanSDK.Config): CcmsDataClass {
        // 1. Try ccmsDataClassProvider first.
        val fromProvider = config.ccmsDataClassProvider()
        // A provider result wins outright and skips both the CCMS conversion and its logging.
        if (fromProvider != null) {
            return fromProvider
        }

        // 2. Fallback to CCMS provider.
        return if (config.ccmsProvider != null) {
            val ccms = CcmsDataConverter.convertCcms(config.ccmsProvider)
            LLog.logObject("LuBanSDK_LuBanCcmsConfig", ccms, "Finish Get New CCMS Config")
            ccms
        } else {
            // 3. Use default CCMS data class.
            fromProvider ?: CcmsDataClass()
        }
    }
}
