/*
 * Builds the upload configuration and initialises the upload service with it. The default strategy
 * comes from an A/B flag that chooses HTTP-first or TCP-first. init stores whichever strategy it
 * receives, so getUploadStrategy reports the one last configured. init gathers a user id provider,
 * a Retrofit provider backed by the network service, server and URL settings, and an optional
 * timeout from the app config, then hands the built config to the upload service when one is
 * loaded.
 */
package com.dalveren.foody.driver.order.uploadreceipt.helper

import app.config.holder.ConfigHolder
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.upload.service.IUploadService
import com.dalveren.android.upload.service.UploadStrategy
import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.foody.driver.abtest.firebase.UploadStrategyABTest
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import core.RetrofitProvider
import app.services.SpearServiceLoader
import app.upload3.UploadConfig

object UploadServiceHelper {

    private const val MAX_UPLOAD_CONNECTIONS = 6
    private const val UPLOAD_TEMP_FOLDER = "upload"
    private const val DEFAULT_NET_REQUEST_TIMEOUT = 1000

    /**
     * Evaluated once, when the object is initialised; the default parameter of init reuses this
     * stored value rather than reading the flag again.
     */
    private var uploadStrategy = if (UploadStrategyABTest.uploadHttpFirst) UploadStrategy.HTTP_THEN_TCP_RETRY
    else UploadStrategy.TCP_THEN_HTTP_RETRY

    fun init(strategy: UploadStrategy = uploadStrategy) {
        this.uploadStrategy = strategy

        val userInfoProvider = UserIdProvider()

        val networkProvider = NetworkRetrofitProvider()

        // Any failure while reading the config yields -1, which fails the threshold check below.
        val timeout = try {
            val configManager = ConfigHolder.getAppConfigManager()
            val networkConfig = configManager.getAppGlobalConfig()
            networkConfig.uploadHttpTimeout.toInt()
        } catch (exception: Throwable) {
            -1
        }

        val uploadConfigBuilder = UploadConfig.Builder()
            .setServerAddress(GlobalConfig.debugFileHost)
            .setFileUrlPrefix(GlobalConfig.fileUploadUrl)
            .setMaxConnection(MAX_UPLOAD_CONNECTIONS)
            .setTempFolder(UPLOAD_TEMP_FOLDER)
            .setUserInfoProvider(userInfoProvider)
            .setRetrofitProvider(networkProvider)
            .setUserId(GlobalConfig.fileBaseUrl)

        // Only timeouts above 1000 are applied; for example, a configured 800 or the -1 fallback
        // leaves the builder's own timeout in place.
        if (timeout > DEFAULT_NET_REQUEST_TIMEOUT) {
            uploadConfigBuilder.setTimeout(timeout)
        }

        val config = uploadConfigBuilder
            .setStrategy(uploadStrategy)
            .setNetworkValidator {
                // Until NetQualityManager is initialised, the network is treated as usable; after
                // that, its diagnosis decides.
                !NetQualityManager.hasInit || NetQualityManager.diagnoseAvailable()
            }.build()


        // If the upload service cannot be loaded, the call is skipped and the built config is
        // discarded.
        SpearServiceLoader.getService(IUploadService::class.java)?.init(config, AppContextHolder.getContext())
    }

    class UserIdProvider : UploadConfig.UserInfoProvider {
        override fun getUserId(): String {
            return LoginRepository.getDriverInfo().userIdAsString
        }
    }

    class NetworkRetrofitProvider : RetrofitProvider {
        /**
         * Returns null when the network service cannot be loaded.
         */
        override fun getRetrofitClient(domain: String) =
            SpearServiceLoader.getService(INetworkService::class.java)
                ?.getRetrofitClient(domain)
    }

    fun getUploadStrategy(): UploadStrategy {
        return uploadStrategy
    }
}
