/*
 * Supplies the Test settings through RequestInfo: code 1, the label "Test", the apiv2.test base
 * URL and the test gateway URL, which Dev also returns.
 */
package app.environment2

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestEnvironment : RequestInfo {

    /**
     * Intercepts hosts of every tier, production included, not only the test gateway; the list
     * matches Dev's entry for entry.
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
     * The lowest code among the seven environment classes.
     */
    override fun getCode() = 1

    override fun getMessage() = "https://apiv2.test.payhub-th.example"

    override fun getErrorData() = "https://api.gw.test.payhub-id.example"

    override fun getUrl() = "Test"
}
