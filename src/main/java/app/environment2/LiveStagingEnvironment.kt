/*
 * Supplies the Live Staging settings through RequestInfo: code 3, the label "Live Staging", and
 * base URLs on the livestaging host and the staging gateway.
 */
package app.environment2

import config2.RequestInfo
import netconfig.InterceptHostConfig

class LiveStagingEnvironment : RequestInfo {
    /**
     * The same twelve hosts appear in Dev, Test, Staging, UAT and this class, so a change to the
     * host set must be repeated in all five lists.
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

    override fun getCode() = 3

    override fun getMessage() = "https://api.livestaging.payhub-th.example"

    override fun getErrorData() = "https://api.gw.staging.payhub-id.example"

    override fun getUrl() = "Live Staging"
}
