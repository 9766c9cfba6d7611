/*
 * Supplies RequestInfo values for Live Staging: code 3, a base address from getMessage, and the
 * name "Live Staging" from getUrl. Its getErrorData returns the same staging gateway address as
 * StagingEnv. Unlike LiveEnv, it has no getExtras override, so it adds no ServerCertConfig of its
 * own.
 */
package app.env

import config2.RequestInfo
import netconfig.InterceptHostConfig

class LiveStagingEnv : RequestInfo {

    override fun getCode(): Int {
        return 3
    }

    override fun getMessage(): String {
        return "https://api.livestaging.demo-fintech-vn.example"
    }

    override fun getErrorData(): String {
        return "https://api.gw.staging.demo-fintech.example"
    }

    override fun getUrl(): String {
        return "Live Staging"
    }

    override fun getConfig(): InterceptHostConfig {
        // The list covers the test, uat, staging and unsuffixed gateways, not only staging. It is
        // the same twelve hosts as DevEnv.
        return InterceptHostConfig(
            listOf(
                "api.gw.test.demo-fintech.example",
                "file.gw.test.demo-fintech.example",
                "wsa.spm.test.wallet.demo-fintech.example",
                "api.gw.uat.demo-fintech.example",
                "file.gw.uat.demo-fintech.example",
                "wsa.spm.uat.wallet.demo-fintech.example",
                "api.gw.staging.demo-fintech.example",
                "file.gw.staging.demo-fintech.example",
                "wsa.spm.staging.wallet.demo-fintech.example",
                "api.gw.demo-fintech.example",
                "file.gw.demo-fintech.example",
                "wsa.spm.wallet.demo-fintech.example"
            )
        )
    }

}
