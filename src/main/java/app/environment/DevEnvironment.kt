/*
 * Describes one fixed environment through RequestInfo: an Int code, one https base address
 * returned by both getMessage and getErrorData, a display label from getUrl, and a host list from
 * getConfig.
 */
package app.environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class DevEnvironment :RequestInfo {
    override fun getCode(): Int {
        return 2;
    }

    override fun getMessage(): String {
        return "https://api.gw.dev.fintech.example";
    }

    override fun getErrorData(): String {
        return "https://api.gw.dev.fintech.example"
    }

    override fun getUrl(): String {
        return "Dev";
    }

    override fun getConfig(): InterceptHostConfig {
        // Twelve bare host names with no scheme, three per tier for test, UAT, staging and live,
        // wrapped in a new InterceptHostConfig on every call.
        val list = listOf(
            "api.gw.test.fintech.example",
            "file.gw.test.fintech.example",
            "wsa.spm.wallet.test.fintech.example",

            "api.gw.uat.fintech.example",
            "file.gw.uat.fintech.example",
            "wsa.spm.wallet.uat.fintech.example",

            "api.gw.staging.fintech.example",
            "file.gw.staging.fintech.example",
            "wsa.spm.wallet.staging.fintech.example",

            "api.gw.fintech.example",
            "file.gw.fintech.example",
            "wsa.spm.wallet.fintech.example"
        )

        return InterceptHostConfig(list)
    }
}
