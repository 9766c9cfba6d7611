package app.provider

import download.DownloadModuleFactory
import download.Downloader

/**
 * The page's file downloads, handed to the host's downloader (DownloadModuleFactory's handler).
 */
class DownloaderAdapter(factory: Downloader.DownloaderFactory) : DownloadModuleFactory(factory)
