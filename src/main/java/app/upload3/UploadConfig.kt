/*
 * Mutable settings for uploads: server address, temp folder, strategy, connection limit, timeout,
 * user identity, file URL prefix and Retrofit provider. They can be set directly, since every
 * field is a public var, or through the nested Builder, whose chained setters each write one
 * field.
 */
package app.upload3

import com.dalveren.android.upload.service.UploadStrategy
import core.RetrofitProvider

class UploadConfig {
    var userInfoProvider: UserInfoProvider? = null
    /**
     * Takes no argument and returns a Boolean, and it stays null unless set.
     */
    var networkValidator: (() -> Boolean)? = null
    var serverAddress: String = ""
    var tempFolder: String = ""
    var strategy: UploadStrategy = UploadStrategy.TCP_THEN_HTTP_RETRY
    /**
     * A field keeps its default here (6 connections, 30000 timeout, TCP_THEN_HTTP_RETRY) unless
     * its Builder setter is called.
     */
    var maxConnection = 6
    /**
     * Both this field and userInfoProvider can carry a user id, and this one may stay null.
     */
    var userId: String? = null
    var fileUrlPrefix: String = ""
    var retrofitProvider: RetrofitProvider? = null
    var timeout = 30000


    class Builder {
        val config = UploadConfig()

        fun setRetrofitProvider(provider: RetrofitProvider) = apply {
            config.retrofitProvider = provider
        }

        fun setServerAddress(address: String) = apply {
            config.serverAddress = address
        }

        fun setTempFolder(folder: String) = apply {
            config.tempFolder = folder
        }

        fun setStrategy(strategy: UploadStrategy) = apply {
            config.strategy = strategy
        }

        fun setUserInfoProvider(provider: UserInfoProvider) = apply {
            config.userInfoProvider = provider
        }

        fun setNetworkValidator(validator: () -> Boolean) = apply {
            config.networkValidator = validator
        }

        fun setUserId(address: String) = apply {
            config.userId = address
        }

        fun setMaxConnection(value: Int) = apply {
            config.maxConnection = value
        }

        fun setFileUrlPrefix(fileUrlPrefix: String) = apply {
            config.fileUrlPrefix = fileUrlPrefix
        }

        fun setTimeout(timeout: Int) = apply {
            config.timeout = timeout
        }

        /**
         * Returns the Builder's own instance rather than a copy, so later setter calls, or direct
         * field writes, change the config already handed out.
         */
        fun build(): UploadConfig = config
    }

    /**
     * Supplies a user id as a non-null String, unlike the nullable userId field.
     */
    interface UserInfoProvider {
        fun getUserId(): String
    }
}
