/*
 * Supplies fallback network configuration: intercept-host and server-cert configs come from the
 * gateway manager's current environment, while the app-cert config is always null.
 */
package netconfig

import com.ixbevo.network.gateway.api.SppGatewayManager
import logging.Logger2

class BuiltinConfigSource : ConfigSource {
    companion object {
        private const val TAG = "BuiltinConfigSource"
    }

    override fun getInterceptHostConfig(): InterceptHostConfig? {
        Logger2.log(TAG, "[getInterceptHostConfig] builtin getInterceptHostConfig")
        val config = SppGatewayManager.getInstance().currentEnv.getInterceptHostConfig()
        Logger2.log(TAG, "[getInterceptHostConfig] get from builtin result = $config")

        return config
    }

    override fun getServerCertConfig(): ServerCertConfig? {
        Logger2.log(TAG, "[getServerCertConfig] builtin getServerCertConfig")
        val config = SppGatewayManager.getInstance().currentEnv.getServerCertConfig()
        Logger2.log(TAG, "[getServerCertConfig] get from builtin result = $config")
        return config
    }

    override fun getAppCertConfig(): AppCertConfig? {
        Logger2.log(TAG, "[getAppCertConfig] builtin getAppCertConfig")
        // Because this returns null, NetworkConfigService caches nothing for the app-cert config
        // when the external source also gives null, and it repeats the lookup on every call.
        return null
    }
}
