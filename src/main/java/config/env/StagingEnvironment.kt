/*
 * Supplies Staging's RequestInfo values: code 6, the v2 staging API base URL from getMessage, the
 * staging gateway base URL from getErrorData and the label from getUrl.
 */
package config.env

import config2.RequestInfo

import netconfig.InterceptHostConfig

class StagingEnvironment : RequestInfo {
    override fun getCode(): Int = 6

    override fun getMessage(): String = "https://api.v2.staging.payhost.example"

    override fun getErrorData(): String = "https://api.gw.staging.payhost.example"

    override fun getUrl(): String = "Staging"

    /**
     * The nine intercepted hosts are the test, UAT and staging gateway, file and wallet hosts,
     * matching TestEnvironment and UatEnvironment.
     */
    override fun getConfig() = InterceptHostConfig(
        listOf(
            "api.gw.test.payhost.example",
            "file.gw.test.payhost.example",
            "wsa.spm.test.wallet.payhost.example",
            "api.gw.uat.payhost.example",
            "file.gw.uat.payhost.example",
            "wsa.spm.uat.wallet.payhost.example",
            "api.gw.staging.payhost.example",
            "file.gw.staging.payhost.example",
            "wsa.spm.staging.wallet.payhost.example"
        )
    )
}
