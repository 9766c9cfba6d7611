package config

import okhttp3.OkHttpClient

/**
 * Settings IDownloadService.init takes: the OkHttp client downloads run on (required), how often a
 * failed download is retried, how many run at once (1 to 10) and whether the engine logs.
 */
class DownloadConfig {
    private var client: OkHttpClient? = null
    private var retryCount = 0
    private val maxParallelRunningCount = 5
    private val logEnabled = false

    fun setClient(client: OkHttpClient) {
        this.client = client
    }

    fun setRetryCount(count: Int) {
        retryCount = count
    }

    fun getOkHttpClient(): OkHttpClient? = client

    fun getRetryCount(): Int = retryCount

    fun getMaxParallelRunningCount(): Int = maxParallelRunningCount

    fun isLogEnabled(): Boolean = logEnabled
}
