/*
 * Describes the Staging environment through RequestInfo: code 6, the v2 staging walletapi URL, the
 * staging gateway base URL and the label "Staging".
 */
package app.environment3

import config2.RequestInfo
import netconfig.InterceptHostConfig

class StagingEnvironment : RequestInfo {
    override fun getCode() = CODE
    override fun getMessage() = URL
    override fun getErrorData() = "https://api.gw.staging.paygate.example"
    override fun getUrl() = "Staging"
    /**
     * Each call builds a new config covering twelve hosts: the api, file and wsa hosts of all four
     * gateway families, so Staging accepts production gateway hosts too.
     */
    override fun getConfig() =
            InterceptHostConfig(listOf("api.gw.test.paygate.example", "file.gw.test.paygate.example", "wsa.spm.test.wallet.paygate.example",
            "api.gw.uat.paygate.example", "file.gw.uat.paygate.example", "wsa.spm.uat.wallet.paygate.example",
            "api.gw.staging.paygate.example", "file.gw.staging.paygate.example", "wsa.spm.staging.wallet.paygate.example",
            "api.gw.paygate.example", "file.gw.paygate.example", "wsa.spm.wallet.paygate.example"))

    companion object {
        const val CODE = 6
        const val URL = "https://api.v2.staging.walletapi.example"
    }
}
