package app.payment

import com.renreren.sdk.v2.networking.SdkEnv

/** The payment SDK's environment (live unless the host app picks another), which names its API host. */
object EnvConfig {
    @Volatile
    private var env: SdkEnv = SdkEnv.ENV_LIVE

    fun getEnv(): SdkEnv = env

    fun setEnv(env: SdkEnv) {
        this.env = env
    }
}
