/*
 * Describes the UAT environment through RequestInfo: code 5, the uat walletapi URL, the uat
 * gateway base URL and the label "UAT".
 */
package app.environment3

import config2.RequestInfo
import netconfig.InterceptHostConfig

class UatEnvironment : RequestInfo {
    override fun getCode() = CODE
    override fun getMessage() = URL
    override fun getErrorData() = "https://api.gw.uat.paygate.example"
    override fun getUrl() = "UAT"
    /**
     * Each call builds a new config with the same twelve hosts: the api, file and wsa hosts of the
     * test, uat, staging and production gateways.
     */
    override fun getConfig() = InterceptHostConfig(listOf("api.gw.test.paygate.example", "file.gw.test.paygate.example", "wsa.spm.test.wallet.paygate.example",
            "api.gw.uat.paygate.example", "file.gw.uat.paygate.example", "wsa.spm.uat.wallet.paygate.example",
            "api.gw.staging.paygate.example", "file.gw.staging.paygate.example", "wsa.spm.staging.wallet.paygate.example",
                    "api.gw.paygate.example", "file.gw.paygate.example", "wsa.spm.wallet.paygate.example"))

    companion object {
        const val CODE = 5
        const val URL = "https://api.uat.walletapi.example"
    }
}
