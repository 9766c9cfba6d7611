/*
 * Supplies the Live Staging values for RequestInfo: code 3, the label "Live Staging", and two base
 * URLs on the livestaging domain.
 */
package app.environment4

import config2.RequestInfo
import netconfig.InterceptHostConfig

class LiveStagingEnvironment : RequestInfo {
    override fun getCode(): Int = 3
    override fun getMessage(): String = "https://api.livestaging.fintech.example"
    override fun getErrorData(): String = "https://api.gw.livestaging.fintech.example"
    /**
     * Uses the same nine test, UAT and staging hosts as Dev, Test, Staging and UAT. No livestaging
     * host is in the list, even though both URLs above point at the livestaging domain.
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
        return "Live Staging"
    }

}
