/*
 * Supplies the TEST-STABLE settings through RequestInfo: code 7, the upper-case label
 * "TEST-STABLE", and both base URLs set to the same test-stable gateway address.
 */
package app.environment2

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestStableEnvironment : RequestInfo {
    /**
     * Only the three test-stable hosts, none of which appear in any other environment's list.
     */
    override fun getConfig() = InterceptHostConfig(
            listOf(
                    "api.gw.test-stable.payhub-id.example",
                    "file.gw.test-stable.payhub-id.example",
                    "wsa.spm.test-stable.wallet.payhub-id.example"
            )
    )

    override fun getCode() = 7

    override fun getMessage() = "https://api.gw.test-stable.payhub-id.example"

    override fun getErrorData() = "https://api.gw.test-stable.payhub-id.example"

    override fun getUrl() = "TEST-STABLE"
}
