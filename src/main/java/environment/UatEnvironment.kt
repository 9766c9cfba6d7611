/*
 * UAT environment as a RequestInfo with code 5 and label "UAT"; getMessage and getErrorData both
 * point at uat hosts, one on each base domain.
 */
package environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class UatEnvironment : RequestInfo {
    override fun getCode(): Int = 5

    override fun getUrl(): String = "UAT"

    override fun getMessage(): String = "https://api.uat.payments-th.example"

    override fun getErrorData(): String = "https://api.gw.uat.payments-my.example"

    /**
     * Lists all twelve gateway hosts, not only the uat ones, so hosts of every tier appear even
     * with UAT selected; it is a copy of the list in the Test, Dev, Staging and Live Staging
     * classes.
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
