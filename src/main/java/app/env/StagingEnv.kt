/*
 * Supplies RequestInfo values for Staging: code 6, a base address from getMessage, and the name
 * "Staging". Its getErrorData returns the staging gateway address, the same one LiveStagingEnv
 * returns.
 */
package app.env

import config2.RequestInfo
import netconfig.InterceptHostConfig

class StagingEnv : RequestInfo {

    override fun getCode(): Int {
        return 6
    }

    override fun getMessage(): String {
        return "https://api.v2.staging.demo-fintech-vn.example"
    }

    override fun getErrorData(): String {
        return "https://api.gw.staging.demo-fintech.example"
    }

    override fun getUrl(): String {
        return "Staging"
    }

    override fun getConfig(): InterceptHostConfig {
        // This list matches DevEnv's twelve hosts in the same order. Each class holds its own
        // copy, so editing this one changes no other class.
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
