/*
 * Describes the Live Staging environment through RequestInfo: code 3, the livestaging walletapi
 * URL, the staging gateway base URL and the label "Live Staging".
 */
package app.environment3

import config2.RequestInfo
import netconfig.InterceptHostConfig

class LiveStagingEnvironment : RequestInfo {
    override fun getCode() = CODE
    override fun getMessage() = URL
    override fun getErrorData() = "https://api.gw.staging.paygate.example"
    override fun getUrl() = "Live Staging"
    /**
     * Each call builds a new config with the same twelve hosts as Dev, Test, UAT and Staging: api,
     * file and wsa for the test, uat, staging and production gateways.
     */
    override fun getConfig() =
            InterceptHostConfig(listOf("api.gw.test.paygate.example", "file.gw.test.paygate.example", "wsa.spm.test.wallet.paygate.example",
            "api.gw.uat.paygate.example", "file.gw.uat.paygate.example", "wsa.spm.uat.wallet.paygate.example",
            "api.gw.staging.paygate.example", "file.gw.staging.paygate.example", "wsa.spm.staging.wallet.paygate.example",
            "api.gw.paygate.example", "file.gw.paygate.example", "wsa.spm.wallet.paygate.example"))

    companion object {
        const val CODE = 3
        const val URL = "https://api.livestaging.walletapi.example"
    }
}
