/*
 * Supplies the Dev settings through RequestInfo: a list of intercept hosts, the code 2, two base
 * URLs and the label "Dev". Nothing is stored, so each getConfig call builds a new
 * InterceptHostConfig.
 */
package app.environment2

import config2.RequestInfo
import netconfig.InterceptHostConfig

class DevEnvironment : RequestInfo {

    /**
     * Lists the api, file and wsa.spm hosts of the test, uat, staging and unprefixed gateway
     * tiers, twelve in all.
     */
    override fun getConfig() = InterceptHostConfig(
            listOf(
                    "api.gw.test.payhub-id.example",
                    "file.gw.test.payhub-id.example",
                    "wsa.spm.test.wallet.payhub-id.example",
                    "api.gw.uat.payhub-id.example",
                    "file.gw.uat.payhub-id.example",
                    "wsa.spm.uat.wallet.payhub-id.example",
                    "api.gw.staging.payhub-id.example",
                    "file.gw.staging.payhub-id.example",
                    "wsa.spm.staging.wallet.payhub-id.example",
                    "api.gw.payhub-id.example",
                    "file.gw.payhub-id.example",
                    "wsa.spm.wallet.payhub-id.example"
            )
    )

    override fun getCode() = 2

    override fun getMessage() = "https://api-dev.test.payhub-th.example"

    override fun getErrorData() = "https://api.gw.test.payhub-id.example"

    override fun getUrl() = "Dev"
}
