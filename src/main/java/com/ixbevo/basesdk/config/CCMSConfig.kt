/*
 * Reads boolean flags from SdkEnv's config module, prefixing the module name by host app type. The
 * prefix is fixed on first lookup, so hostAppType must be set first.
 */
package com.ixbevo.basesdk.config

import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.constant.HostAppType

object CCMSConfig {
    val instance get() = this

    private val moduleNamePrefix by lazy { getHostAppPrefix() }//sdk center config prefix

    private fun getHostAppPrefix(): String {
        return when (SdkEnv.hostAppType) {
          HostAppType.SHOPEE_PAY -> {
                "sppsdkshopeepay_"
            }
            HostAppType.SHOPEE -> {
                "sppsdkshopee_"
            }
            HostAppType.PARTNER -> {
                "sppsdkpartner_"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Under SHOPEE, module "x" is read as "sppsdkshopee_x"; any type without a branch reads "x"
     * unchanged.
     */
    fun getBooleanConfig2(module: String, name: String, defVal: Boolean) =
        SdkEnv.getCcmsModule().getBooleanConfig(moduleNamePrefix + module, name, defVal)
}
