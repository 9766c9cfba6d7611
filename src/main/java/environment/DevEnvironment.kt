/*
 * Describes the Dev environment as a RequestInfo: getCode gives 2 and getUrl the label "Dev",
 * while getMessage and getErrorData return two different https base URLs and getConfig supplies
 * the host list.
 */
package environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class DevEnvironment : RequestInfo {
    override fun getCode(): Int = 2

    override fun getUrl(): String = "Dev"

    override fun getMessage(): String = "https://api-dev.test.payments-th.example"

    override fun getErrorData(): String = "https://api.gw.test.payments-my.example"

    /**
     * A new InterceptHostConfig is built on every call; its twelve hosts are the api, file and
     * wsa.spm hosts of the test, uat, staging and unprefixed gateways.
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
