/*
 * Test environment as a RequestInfo with code 1 and label "Test"; its getErrorData URL is the test
 * gateway, whose host also heads the getConfig list.
 */
package environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestEnvironment : RequestInfo {
    override fun getCode(): Int = 1

    override fun getUrl(): String = "Test"

    override fun getMessage(): String = "https://apiv2.test.payments-th.example"

    override fun getErrorData(): String = "https://api.gw.test.payments-my.example"

    /**
     * Returns the same twelve-host list as the Dev, UAT, Staging and Live Staging classes, so
     * keeping the five in step means editing each copy.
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
