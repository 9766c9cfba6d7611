/*
 * Configures the download service with an HTTP client built from the default network config and a
 * retry count of three.
 */
package app.init.tasks

import com.dalveren.android.download.service.IDownloadService
import com.dalveren.foody.driver.global.init.tasks.network.config.NetworkConfigInstances
import config.DownloadConfig
import app.init.named.HttpTask
import app.services.SpearServiceLoader

object DownloadInitTask : HttpTask("DownloadInitTask") {

    override fun run() {
        val downloadConfig = DownloadConfig()
        downloadConfig.setClient(createClient(NetworkConfigInstances.instance.getDefaultConfig()))
        downloadConfig.setRetryCount(3)
        // If the service loader returns no IDownloadService, the config is built but never
        // applied.
        SpearServiceLoader.getService(IDownloadService::class.java)?.init(downloadConfig)
    }
}
