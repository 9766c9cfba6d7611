package com.ixbevo.network.gateway.api

import brazil.DevEnvironmentBR
import brazil.LiveEnvironmentBR
import brazil.LiveStagingEnvironmentBR
import brazil.StagingEnvironmentBR
import brazil.TestEnvironmentBR
import brazil.TestStableEnvironmentBR
import brazil.UatEnvironmentBR
import app.cert.CertManager
import app.gateway2.GatewayConfig
import client.NetworkClient
import com.ixbevo.network.gateway.manager.NetworkTypeManager
import netconfig.ConfigSource
import netconfig.NetworkConfigService
import app.gateway.EncryptManager
import app.environment5.EnvironmentManager
import fallback.NoOpLogger
import indonesia.DevEnvironment
import indonesia.LiveEnvironment
import indonesia.LiveStagingEnvironment
import indonesia.StagingEnvironment
import indonesia.TestEnvironment
import indonesia.TestStableEnvironment
import indonesia.UatEnvironment
import logging.Logger
import malaysia.DevEnvironmentMY
import malaysia.LiveEnvironmentMY
import malaysia.LiveStagingEnvironmentMY
import malaysia.StagingEnvironmentMY
import malaysia.TestEnvironmentMY
import malaysia.TestStableEnvironmentMY
import malaysia.UatEnvironmentMY
import philippines.DevEnvironmentPH
import philippines.LiveEnvironmentPH
import philippines.LiveStagingEnvironmentPH
import philippines.StagingEnvironmentPH
import philippines.TestEnvironmentPH
import philippines.TestStableEnvironmentPH
import philippines.UatEnvironmentPH
import app.logging5.ErrorReporter
import app.env.DevEnv
import app.env.LiveEnv
import app.env.LiveStagingEnv
import app.env.StagingEnv
import app.env.TestEnv
import app.env.TestStableEnv
import app.env.UatEnv
import thailand.DevEnvironmentTH
import thailand.LiveEnvironmentTH
import thailand.LiveStagingEnvironmentTH
import thailand.StagingEnvironmentTH
import thailand.TestEnvironmentTH
import thailand.TestStableEnvironmentTH
import thailand.UatEnvironmentTH
import vietnam.DevEnvironmentVN
import vietnam.LiveEnvironmentVN
import vietnam.LiveStagingEnvironmentVN
import vietnam.StagingEnvironmentVN
import vietnam.TestEnvironmentVN
import vietnam.TestStableEnvironmentVN
import vietnam.UatEnvironmentVN
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide singleton created lazily on first getInstance().
 */
class SppGatewayManager private constructor() {
    companion object {
        private val holder: Lazy<SppGatewayManager> = lazy {
            SppGatewayManager()
        }

        @JvmStatic
        fun getInstance(): SppGatewayManager = holder.value
    }

    /**
     * Set only by init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var globalConfig: GatewayConfig

    /**
     * Created with the singleton, before init, so every registered environment collects in this
     * one instance.
     */
    val envManager = EnvironmentManager()

    /**
     * Read through on every access, so it reflects later setEnvType calls.
     */
    val currentEnv get() = envManager.currentEnvironment

    lateinit var configService: NetworkConfigService

    private val initialized = AtomicBoolean(false)

    /**
     * Region is compared case-insensitively. Every region registers its live environment, and
     * debug builds register six more environments first. Any other region throws
     * IllegalArgumentException out of init.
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

        // Chosen only after all environments for the region are registered: 1 for debug builds, 4
        // otherwise.
        val env = if (isDebug) {
            1
        } else {
            4
        }
        envManager.selectEnvironment(env)
    }

    fun init(config: GatewayConfig) {
        // The flag is set before any setup runs. A repeat call returns at once, and so does any
        // call after an init that threw part-way.
        if (initialized.getAndSet(true)) {
            Logger.logInfo("GatewayManager", "gateway already init.")
            return
        }
        Logger.logInfo("GatewayManager", "gateway start init.")
        globalConfig = config
        val context = config.context
        // With no appInfo the build counts as non-debug, so only the live environment is
        // registered.
        val isDebug = globalConfig.appInfo?.isDebug() ?: false
        // EncryptManager receives envManager before region environments are added and selected
        // below.
        EncryptManager.getInstance()
            .init(context, isDebug, envManager)
        NetworkTypeManager.getInstance().init(context)
        initRegionInterceptors(isDebug, globalConfig.region)
        // Log lines written before this point go to whatever logger was already in place. With no
        // logger configured, a no-op logger is used.
        Logger.setLogger(globalConfig.logger ?: NoOpLogger())
        ErrorReporter.setHandler(config.crypto)
        // traceListener may be null and is passed through unchanged.
        configService = createConfigService(config.traceListener)
        CertManager.getInstance().init(context)
        Logger.logInfo("GatewayManager", "gateway finish init.")
    }

    /**
     * Switches the environment and EncryptManager together so both use the same envType. Calling
     * envManager.selectEnvironment alone changes only the environment.
     */
    fun setEnvType(envType: Int) {
        envManager.selectEnvironment(envType)
        EncryptManager.getInstance().switchEnv(envType)
    }

    fun createConfigService(impl: ConfigSource?): NetworkConfigService {
        return NetworkConfigService(impl)
    }

    /**
     * Each builder returned here is set to use the global gateway config.
     */
    fun newNetworkClientBuilder(): NetworkClient.Builder {
        return NetworkClient.Builder().useGlobalConfig(true) as NetworkClient.Builder
    }

}
