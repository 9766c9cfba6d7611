/*
 * TEST-STABLE environment as a RequestInfo with code 7; getMessage and getErrorData return the
 * same test-stable gateway URL.
 */
package environment

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestStableEnvironment : RequestInfo {
    override fun getCode(): Int = 7

    override fun getUrl(): String = "TEST-STABLE"

    override fun getMessage(): String = "https://api.gw.test-stable.payments-my.example"

    override fun getErrorData(): String = "https://api.gw.test-stable.payments-my.example"

    /**
     * Just the three test-stable hosts, so no host of another tier is listed here.
     */
    override fun getConfig(): InterceptHostConfig {
        return InterceptHostConfig(
            listOf(
                "api.gw.test-stable.payments-my.example",
                "file.gw.test-stable.payments-my.example",
                "wsa.spm.test-stable.wallet.payments-my.example",
            )
        )
    }


}
