/*
 * Describes the Test environment through RequestInfo: code 1, the test walletapi URL, the test
 * gateway base URL and the label "Test".
 */
package app.environment3

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestEnvironment : RequestInfo {
    override fun getCode() = CODE
    override fun getMessage() = URL
    override fun getErrorData() = "https://api.gw.test.paygate.example"
    override fun getUrl() = "Test"
    /**
     * Each call builds a new InterceptHostConfig listing twelve hosts: the api, file and wsa hosts
     * for the test, uat, staging and production gateways.
     */
    override fun getConfig() = InterceptHostConfig(listOf("api.gw.test.paygate.example", "file.gw.test.paygate.example", "wsa.spm.test.wallet.paygate.example",
            "api.gw.uat.paygate.example", "file.gw.uat.paygate.example", "wsa.spm.uat.wallet.paygate.example",
            "api.gw.staging.paygate.example", "file.gw.staging.paygate.example", "wsa.spm.staging.wallet.paygate.example",
                    "api.gw.paygate.example", "file.gw.paygate.example", "wsa.spm.wallet.paygate.example"))

    companion object {
        const val CODE = 1
        const val URL = "https://api.test.walletapi.example"
    }
}
