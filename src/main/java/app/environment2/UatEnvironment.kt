/*
 * Supplies the UAT settings through RequestInfo: code 5, the label "UAT", and base URLs on the uat
 * host and the uat gateway.
 */
package app.environment2

import config2.RequestInfo
import netconfig.InterceptHostConfig

class UatEnvironment : RequestInfo {
    /**
     * Same twelve-host list as Dev, Test, Staging and Live Staging, so this environment also
     * intercepts staging and production gateway hosts.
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

    override fun getCode() = 5

    override fun getMessage() = "https://api.uat.payhub-th.example"

    override fun getErrorData() = "https://api.gw.uat.payhub-id.example"

    override fun getUrl() = "UAT"
}
