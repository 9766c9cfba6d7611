/*
 * Adds no members; DownloadModuleFactory receives the DownloaderFactory and supplies all behavior.
 */
package app.provider3

import download.DownloadModuleFactory
import download.Downloader

class ProviderAdapterF(provider: Downloader.DownloaderFactory) : DownloadModuleFactory(provider) {

}
