/*
 * Supplies the Test Stable values for RequestInfo: code 7, the label "TEST-STABLE", and two base
 * URLs on the test-stable domain.
 */
package app.environment4

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestStableEnvironment : RequestInfo {
    override fun getCode(): Int = 7
    override fun getMessage(): String = "https://apiv2.test-stable.fintech.example"
    override fun getErrorData(): String = "https://api.gw.test-stable.fintech.example"
    /**
     * Lists only its own three test-stable hosts, unlike Test, which uses the shared nine-host
     * list.
     */
    override fun getConfig(): InterceptHostConfig = InterceptHostConfig(
        listOf(
            "api.gw.test-stable.fintech.example",
            "file.gw.test-stable.fintech.example",
            "wsa.spm.test-stable.wallet.fintech.example"
        )
    )

    override fun getUrl(): String {
        return "TEST-STABLE"
    }

}
