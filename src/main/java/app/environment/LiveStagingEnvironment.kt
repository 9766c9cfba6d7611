/*
 * Describes the live staging environment through RequestInfo: code 3, one https base address given
 * by both getMessage and getErrorData, the label from getUrl, and a host list from getConfig.
 */
package app.environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class LiveStagingEnvironment :RequestInfo {
    override fun getCode(): Int {
        return 3;
    }

    override fun getMessage(): String {
        return "https://api.gw.livestaging.fintech.example";
    }

    override fun getErrorData(): String {
        return "https://api.gw.livestaging.fintech.example"
    }

    override fun getUrl(): String {
        return "Live Staging";
    }

    override fun getConfig(): InterceptHostConfig {
        // The same twelve bare host names as the dev, test, UAT and staging classes, three per
        // tier; a fresh InterceptHostConfig is built each time getConfig runs.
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

        return InterceptHostConfig(list);
    }
}
