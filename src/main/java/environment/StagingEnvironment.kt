/*
 * Staging environment as a RequestInfo with code 6 and label "Staging"; its getErrorData URL
 * equals that of LiveStagingEnvironment, while the getMessage URL differs.
 */
package environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class StagingEnvironment : RequestInfo {
    override fun getCode(): Int = 6

    override fun getUrl(): String = "Staging"

    override fun getMessage(): String = "https://apiv2.staging.payments-th.example"

    override fun getErrorData(): String = "https://api.gw.staging.payments-my.example"

    /**
     * Builds a fresh config on each call from twelve hosts: three per tier (api, file, wsa.spm)
     * for test, uat, staging and the unprefixed domain.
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
