/*
 * Supplies RequestInfo values for Test: code 1 and the name "Test". Its getMessage returns a test
 * gateway address that differs from the one getErrorData returns.
 */
package app.env

import config2.RequestInfo
import netconfig.InterceptHostConfig

class TestEnv : RequestInfo {

    override fun getCode(): Int {
        return 1
    }

    override fun getMessage(): String {
        return "https://api-app.gw.test.demo-fintech.example"
    }

    override fun getErrorData(): String {
        return "https://api.gw.test.demo-fintech.example"
    }

    override fun getUrl(): String {
        return "Test"
    }

    override fun getConfig(): InterceptHostConfig {
        // Each call builds a new InterceptHostConfig over the same twelve hosts as DevEnv. So the
        // Test values also intercept the uat, staging and unsuffixed gateway hosts.
        return InterceptHostConfig(listOf(
            "api.gw.test.demo-fintech.example",
            "file.gw.test.demo-fintech.example",
            "wsa.spm.test.wallet.demo-fintech.example",
            "api.gw.uat.demo-fintech.example",
            "file.gw.uat.demo-fintech.example",
            "wsa.spm.uat.wallet.demo-fintech.example",
            "api.gw.staging.demo-fintech.example",
            "file.gw.staging.demo-fintech.example",
            "wsa.spm.staging.wallet.demo-fintech.example",
            "api.gw.demo-fintech.example",
            "file.gw.demo-fintech.example",
            "wsa.spm.wallet.demo-fintech.example"
        ))
    }

}
