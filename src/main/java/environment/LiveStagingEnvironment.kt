/*
 * Live Staging environment as a RequestInfo, code 3, with a label containing a space; getMessage
 * uses a livestaging host, while getErrorData returns the staging gateway URL that
 * StagingEnvironment also returns.
 */
package environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class LiveStagingEnvironment : RequestInfo {
    override fun getCode(): Int = 3

    override fun getUrl(): String = "Live Staging"

    override fun getMessage(): String = "https://api.livestaging.payments-th.example"

    override fun getErrorData(): String = "https://api.gw.staging.payments-my.example"

    /**
     * Same twelve hosts as the Test, Dev, UAT and Staging classes, not the three-host list of
     * LiveEnvironment.
     */
    override fun getConfig(): InterceptHostConfig {
        return InterceptHostConfig(
            listOf(
                "api.gw.test.payments-my.example",
                "file.gw.test.payments-my.example",
                "wsa.spm.test.wallet.payments-my.example",
                "api.gw.uat.payments-my.example",
                "file.gw.uat.payments-my.example",
                "wsa.spm.uat.wallet.payments-my.example",
                "api.gw.staging.payments-my.example",
                "file.gw.staging.payments-my.example",
                "wsa.spm.staging.wallet.payments-my.example",
                "api.gw.payments-my.example",
                "file.gw.payments-my.example",
                "wsa.spm.wallet.payments-my.example"
            )
        )
    }


}
