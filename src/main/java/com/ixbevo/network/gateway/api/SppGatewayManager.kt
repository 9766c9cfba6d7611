/*
 * Holds the gateway setup shared across the process through a lazily created singleton. Its first
 * init call stores the GatewayConfig, starts the encryption and network-type managers, registers
 * and selects the environments for the configured region, installs the logger and error handler,
 * builds the network config service and starts the certificate manager. Later init calls are
 * ignored. Afterwards setEnvType moves envManager and EncryptManager to another environment, and
 * newNetworkClientBuilder hands out client builders. globalConfig and configService are lateinit,
 * so reading them before init throws.
 */
package com.ixbevo.network.gateway.api

import app.environment.DevEnvironment as DevEnvironmentBR
import app.environment.LiveEnvironment as LiveEnvironmentBR
import app.environment.LiveStagingEnvironment as LiveStagingEnvironmentBR
import app.environment.StagingEnvironment as StagingEnvironmentBR
import app.environment.TestEnvironment as TestEnvironmentBR
import app.environment.TestStableEnvironment as TestStableEnvironmentBR
import app.environment.UatEnvironment as UatEnvironmentBR
import app.cert.CertManager
import app.gateway2.GatewayConfig
import app.gateway2.GatewayClient as NetworkClient
import com.ixbevo.network.gateway.manager.NetworkTypeManager
import netconfig.ConfigSource
import netconfig.NetworkConfigService
import app.gateway.EncryptManager
import app.environment5.EnvironmentManager
import fallback.NoOpLogger
import app.environment.DevEnvironment
import app.environment.LiveEnvironment
import app.environment.LiveStagingEnvironment
import app.environment.StagingEnvironment
import app.environment.TestEnvironment
import app.environment.TestStableEnvironment
import app.environment.UatEnvironment
import logging.Logger
import app.environment.DevEnvironment as DevEnvironmentMY
import app.environment.LiveEnvironment as LiveEnvironmentMY
import app.environment.LiveStagingEnvironment as LiveStagingEnvironmentMY
import app.environment.StagingEnvironment as StagingEnvironmentMY
import app.environment.TestEnvironment as TestEnvironmentMY
import app.environment.TestStableEnvironment as TestStableEnvironmentMY
import app.environment.UatEnvironment as UatEnvironmentMY
import app.environment.DevEnvironment as DevEnvironmentPH
import app.environment.LiveEnvironment as LiveEnvironmentPH
import app.environment.LiveStagingEnvironment as LiveStagingEnvironmentPH
import app.environment.StagingEnvironment as StagingEnvironmentPH
import app.environment.TestEnvironment as TestEnvironmentPH
import app.environment.TestStableEnvironment as TestStableEnvironmentPH
import app.environment.UatEnvironment as UatEnvironmentPH
import app.logging5.ErrorReporter
import app.environment.DevEnvironment as DevEnv
import app.environment.LiveEnvironment as LiveEnv
import app.environment.LiveStagingEnvironment as LiveStagingEnv
import app.environment.StagingEnvironment as StagingEnv
import app.environment.TestEnvironment as TestEnv
import app.environment.TestStableEnvironment as TestStableEnv
import app.environment.UatEnvironment as UatEnv
import app.environment.DevEnvironment as DevEnvironmentTH
import app.environment.LiveEnvironment as LiveEnvironmentTH
import app.environment.LiveStagingEnvironment as LiveStagingEnvironmentTH
import app.environment.StagingEnvironment as StagingEnvironmentTH
import app.environment.TestEnvironment as TestEnvironmentTH
import app.environment.TestStableEnvironment as TestStableEnvironmentTH
import app.environment.UatEnvironment as UatEnvironmentTH
import app.environment.DevEnvironment as DevEnvironmentVN
import app.environment.LiveEnvironment as LiveEnvironmentVN
import app.environment.LiveStagingEnvironment as LiveStagingEnvironmentVN
import app.environment.StagingEnvironment as StagingEnvironmentVN
import app.environment.TestEnvironment as TestEnvironmentVN
import app.environment.TestStableEnvironment as TestStableEnvironmentVN
import app.environment.UatEnvironment as UatEnvironmentVN
import java.util.concurrent.atomic.AtomicBoolean

class SppGatewayManager private constructor() {
    companion object {
        /**
         * Created on the first getInstance call; the default lazy mode synchronizes creation, so
         * all threads share one instance.
         */
        private val holder: Lazy<SppGatewayManager> = lazy {
            SppGatewayManager()
        }

        @JvmStatic
        fun getInstance(): SppGatewayManager = holder.value
    }

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var globalConfig: GatewayConfig

    /**
     * Exists from construction and stays empty until init registers the region's environments.
     */
    val envManager = EnvironmentManager()

    /**
     * Read from envManager on each access, so it reflects later setEnvType calls.
     */
    val currentEnv get() = envManager.currentEnvironment

    lateinit var configService: NetworkConfigService

    /**
     * Guards init so that its body runs at most once per instance.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Region codes are compared ignoring case, so "sg" and "SG" match alike. A debug build
     * registers six extra environments before the live one, while a release build registers the
     * live one only. Any other code throws IllegalArgumentException.
     */
    private fun initRegionInterceptors(isDebug: Boolean, region: String) {
        if (region.equals("ID", ignoreCase = true)) {
            if (isDebug) {
                envManager
                    .addEnvironment(DevEnvironment())
                    .addEnvironment(LiveStagingEnvironment())
                    .addEnvironment(StagingEnvironment())
                    .addEnvironment(TestEnvironment())
                    .addEnvironment(UatEnvironment())
                    .addEnvironment(TestStableEnvironment())
            }
            // The live environment is added for every recognized region, whether debug or not.
            envManager.addEnvironment(LiveEnvironment())
        } else if (region.equals("MY", ignoreCase = true)) {
            if (isDebug) {
                envManager
                    .addEnvironment(DevEnvironmentMY())
                    .addEnvironment(LiveStagingEnvironmentMY())
                    .addEnvironment(StagingEnvironmentMY())
                    .addEnvironment(TestEnvironmentMY())
                    .addEnvironment(UatEnvironmentMY())
                    .addEnvironment(TestStableEnvironmentMY())
            }
            envManager.addEnvironment(LiveEnvironmentMY())
        } else if (region.equals("PH", ignoreCase = true)) {
            if (isDebug) {
                envManager
                    .addEnvironment(DevEnvironmentPH())
                    .addEnvironment(LiveStagingEnvironmentPH())
                    .addEnvironment(StagingEnvironmentPH())
                    .addEnvironment(TestEnvironmentPH())
                    .addEnvironment(UatEnvironmentPH())
                    .addEnvironment(TestStableEnvironmentPH())
            }
            envManager.addEnvironment(LiveEnvironmentPH())
        } else if (region.equals("SG", ignoreCase = true)) {
            if (isDebug) {
                envManager
                    .addEnvironment(DevEnv())
                    .addEnvironment(LiveStagingEnv())
                    .addEnvironment(StagingEnv())
                    .addEnvironment(TestEnv())
                    .addEnvironment(UatEnv())
                    .addEnvironment(TestStableEnv())
            }
            envManager.addEnvironment(LiveEnv())
        } else if (region.equals("VN", ignoreCase = true)) {
            if (isDebug) {
                envManager
                    .addEnvironment(DevEnvironmentVN())
                    .addEnvironment(LiveStagingEnvironmentVN())
                    .addEnvironment(StagingEnvironmentVN())
                    .addEnvironment(TestEnvironmentVN())
                    .addEnvironment(UatEnvironmentVN())
                    .addEnvironment(TestStableEnvironmentVN())
            }
            envManager.addEnvironment(LiveEnvironmentVN())
        } else if (region.equals("TH", ignoreCase = true)) {
            if (isDebug) {
                envManager
                    .addEnvironment(DevEnvironmentTH())
                    .addEnvironment(LiveStagingEnvironmentTH())
                    .addEnvironment(StagingEnvironmentTH())
                    .addEnvironment(TestEnvironmentTH())
                    .addEnvironment(UatEnvironmentTH())
                    .addEnvironment(TestStableEnvironmentTH())
            }
            envManager.addEnvironment(LiveEnvironmentTH())
        } else if ("BR".equals(region, ignoreCase = true)) {
            if (isDebug) {
                envManager
                    .addEnvironment(DevEnvironmentBR())
                    .addEnvironment(LiveStagingEnvironmentBR())
                    .addEnvironment(StagingEnvironmentBR())
                    .addEnvironment(TestEnvironmentBR())
                    .addEnvironment(UatEnvironmentBR())
                    .addEnvironment(TestStableEnvironmentBR())
            }
            envManager.addEnvironment(LiveEnvironmentBR())
        } else {
            throw IllegalArgumentException("unknown value of region: $region")
        }

        // Debug passes 1 and release passes 4 to selectEnvironment; in release only the live
        // environment was registered above.
        val env = if (isDebug) {
            1
        } else {
            4
        }
        envManager.selectEnvironment(env)
    }

    fun init(config: GatewayConfig) {
        // The flag flips before any work, so a second call returns at once even if the first is
        // still running or stopped on an exception such as an unknown region.
        if (initialized.getAndSet(true)) {
            Logger.logInfo("GatewayManager", "gateway already init.")
            return
        }
        Logger.logInfo("GatewayManager", "gateway start init.")
        globalConfig = config
        val context = config.context
        // A missing appInfo counts as a release build.
        val isDebug = globalConfig.appInfo?.isDebug() ?: false
        // Receives the shared envManager before its environments are added below.
        EncryptManager.getInstance()
            .init(context, isDebug, envManager)
        NetworkTypeManager.getInstance().init(context)
        // Throws for an unknown region; by then the flag, globalConfig, EncryptManager and
        // NetworkTypeManager are already set, while the logger, error handler, configService and
        // CertManager are not.
        initRegionInterceptors(isDebug, globalConfig.region)
        // Installed only here, so the start-of-init message above went to whatever logger was set
        // before; a null config logger is replaced by a NoOpLogger.
        Logger.setLogger(globalConfig.logger ?: NoOpLogger())
        // The config's crypto object is registered as the ErrorReporter handler.
        ErrorReporter.setHandler(config.crypto)
        // The trace listener may be null and is passed through as the ConfigSource.
        configService = createConfigService(config.traceListener)
        CertManager.getInstance().init(context)
        Logger.logInfo("GatewayManager", "gateway finish init.")
    }

    /**
     * Switches envManager and EncryptManager together so both work with the same environment type.
     */
    fun setEnvType(envType: Int) {
        envManager.selectEnvironment(envType)
        EncryptManager.getInstance().switchEnv(envType)
    }

    /**
     * Public, so callers may build further services; init uses it once to fill configService.
     */
    fun createConfigService(impl: ConfigSource?): NetworkConfigService {
        return NetworkConfigService(impl)
    }

    /**
     * Each call returns a new builder with retry on failure already switched on.
     */
    fun newNetworkClientBuilder(): NetworkClient.DefaultGatewayClientBuilder {
        return NetworkClient.DefaultGatewayClientBuilder().setRetryOnFailure(true)
    }

}
