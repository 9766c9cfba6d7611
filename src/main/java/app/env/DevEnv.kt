/*
 * Supplies fixed RequestInfo values for Dev: code 2, a base address string from getMessage,
 * another from getErrorData, the name "Dev" from getUrl, and a host list from getConfig. No state
 * is kept, and each getConfig call builds a new InterceptHostConfig.
 */
package app.env

import config2.RequestInfo
import netconfig.InterceptHostConfig

class DevEnv : RequestInfo {

    override fun getCode(): Int {
        return 2
    }

    override fun getMessage(): String {
        return "https://api-dev.test.demo-fintech-vn.example"
    }

    override fun getErrorData(): String {
        return "https://api.gw.test.demo-fintech.example"
    }

    override fun getUrl(): String {
        return "Dev"
    }

    override fun getConfig(): InterceptHostConfig {
        // Twelve hosts: api, file and wsa.spm for each of the test, uat, staging and unsuffixed
        // gateways. TestEnv, UatEnv, StagingEnv and LiveStagingEnv keep their own copies of this
        // list.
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
