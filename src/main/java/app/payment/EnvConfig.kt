package app.payment

import com.dalveren.foody.driver.global.GlobalConfig
import com.renreren.sdk.v2.networking.SdkEnv

/** The payment server's environment: the app's own (GlobalConfig's url_env; "uatv2" counts as uat). */
object EnvConfig {
    fun getEnv(): SdkEnv = when (GlobalConfig.normalizedEnv) {
        "test" -> SdkEnv.ENV_TEST
        "staging" -> SdkEnv.ENV_STAGING
        "uat" -> SdkEnv.ENV_UAT
        else -> SdkEnv.ENV_LIVE
    }
}
