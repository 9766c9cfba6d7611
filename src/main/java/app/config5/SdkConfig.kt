/*
 * Holds the SDK settings: debug flag, log level, cache and file paths, and the app-info and
 * Retrofit providers. They are filled in through the nested Builder, whose chained setters each
 * write one field and return the Builder.
 */
package app.config5

import android.util.Log
import core.AppInfoProvider
import core.RetrofitProvider

class SdkConfig {
    /**
     * These setters are private, so outside code can change these fields only through Builder,
     * while uploadUrl below has a public setter and can also be changed on the instance.
     */
    var isDebug: Boolean = false
        private set
    var appInfoProvider: AppInfoProvider? = null
        private set
    var cachePath: String = ""
        private set
    var filePath: String = ""
        private set
    var logLevel = Log.DEBUG
        private set
    var retrofitProvider: RetrofitProvider? = null
        private set
    var uploadUrl: String = "https://upload.example/"
    /**
     * iv, key and retryCount are fixed when the object is created, and no Builder method sets
     * them.
     */
    val iv: String = "0123456789012345"
    val key: String = "0123456789012345"
    val retryCount: Int = 7

    class Builder {
        val config = SdkConfig()

        fun setAppInfoProvider(appInfoProvider: AppInfoProvider) = apply {
            config.appInfoProvider = appInfoProvider
        }

        fun setCachePath(cachePath: String) = apply {
            config.cachePath = cachePath
        }

        fun setFilePath(filePath: String) = apply {
            config.filePath = filePath
        }

        fun setDebug(debug: Boolean) = apply {
            config.isDebug = debug
        }

        fun setLogLevel(logLevel: Int) = apply {
            config.logLevel = logLevel
        }

        fun setRetrofitProvider(retrofitProvider: RetrofitProvider) = apply {
            config.retrofitProvider = retrofitProvider
        }

        fun setUploadUrl(uploadUrl: String) = apply {
            config.uploadUrl = uploadUrl
        }

        /**
         * Returns the Builder's own instance rather than a copy, so setter calls made after
         * build() still change the config already handed out.
         */
        fun build(): SdkConfig = config
    }
}
