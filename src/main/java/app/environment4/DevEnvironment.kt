/*
 * Supplies the Dev values for RequestInfo: code 2, the label "Dev", and two base URLs on the dev
 * domains. The seven environment classes shown use the codes 1 to 7, one code each.
 */
package app.environment4

import config2.RequestInfo
import netconfig.InterceptHostConfig

class DevEnvironment : RequestInfo {
    override fun getCode(): Int = 2
    override fun getMessage(): String = "https://api-dev.test.fintech.example"
    override fun getErrorData(): String = "https://api.gw-dev.test.fintech.example"
    /**
     * Lists nine hosts, three each for the test, UAT and staging domains. The Test, UAT, Staging
     * and Live Staging classes repeat this exact list.
     */
    override fun getConfig(): InterceptHostConfig = InterceptHostConfig(
        listOf(
            "api.gw.test.fintech.example",
            "file.gw.test.fintech.example",
            "wsa.spm.test.wallet.fintech.example",
            "api.gw.uat.fintech.example",
            "file.gw.uat.fintech.example",
            "wsa.spm.uat.wallet.fintech.example",
            "api.gw.staging.fintech.example",
            "file.gw.staging.fintech.example",
            "wsa.spm.staging.wallet.fintech.example",
        )
    )

    override fun getUrl(): String {
        return "Dev"
    }

}
