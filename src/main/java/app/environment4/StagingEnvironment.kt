/*
 * Supplies the Staging values for RequestInfo: code 6, the label "Staging", and two base URLs on
 * the staging domain.
 */
package app.environment4

import config2.RequestInfo
import netconfig.InterceptHostConfig

class StagingEnvironment : RequestInfo {
    override fun getCode(): Int = 6
    override fun getMessage(): String = "https://apiv2.staging.fintech.example"
    override fun getErrorData(): String = "https://api.gw.staging.fintech.example"
    /**
     * Uses the same nine hosts as Dev, three each for the test, UAT and staging domains. Only the
     * last three belong to this environment's own staging domain; the other six belong to other
     * tiers.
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
        return "Staging"
    }

}
