/*
 * Supplies the Staging settings through RequestInfo: code 6, the label "Staging", and two base
 * URLs, one of them the staging gateway that Live Staging also returns.
 */
package app.environment2

import config2.RequestInfo
import netconfig.InterceptHostConfig

class StagingEnvironment : RequestInfo {
    /**
     * Covers all four gateway tiers, production included, not only the staging hosts.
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

    /**
     * Codes run 1 to 7 across the seven environment classes, each used once.
     */
    override fun getCode() = 6

    override fun getMessage() = "https://apiv2.staging.payhub-th.example"

    override fun getErrorData() = "https://api.gw.staging.payhub-id.example"

    override fun getUrl() = "Staging"
}
