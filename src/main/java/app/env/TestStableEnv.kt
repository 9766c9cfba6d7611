/*
 * Supplies RequestInfo values for TEST-STABLE: code 7 and the name "TEST-STABLE". getMessage and
 * getErrorData return the same address.
 */
package app.env

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestStableEnv : RequestInfo {

    override fun getCode(): Int {
        return 7
    }

    override fun getMessage(): String {
        return "https://api.gw.test-stable.demo-fintech.example"
    }

    override fun getErrorData(): String {
        return "https://api.gw.test-stable.demo-fintech.example"
    }

    override fun getUrl(): String {
        return "TEST-STABLE"
    }

    override fun getConfig(): InterceptHostConfig {
        // Only the three test-stable hosts are listed. The other non-live classes list twelve
        // hosts.
        return InterceptHostConfig(listOf(
            "api.gw.test-stable.demo-fintech.example",
            "file.gw.test-stable.demo-fintech.example",
            "wsa.spm.test-stable.wallet.demo-fintech.example",
        ))
    }

}
