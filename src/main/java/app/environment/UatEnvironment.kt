package app.environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

/**
 * Describes the UAT environment through RequestInfo: code 5, one https base address given by both
 * getMessage and getErrorData, the label UAT, and a host list from getConfig.
 */
class UatEnvironment :RequestInfo {
    override fun getCode(): Int {
        return 5;
    }

    override fun getMessage(): String {
        return "https://api.gw.uat.fintech.example";
    }

    override fun getErrorData(): String {
        return "https://api.gw.uat.fintech.example"
    }

    override fun getUrl(): String {
        return "UAT";
    }

    override fun getConfig(): InterceptHostConfig {
        // Same twelve host names as the test, dev and staging classes, three per tier from test up
        // to live, wrapped anew each call.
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
