/*
 * A DownloaderFactory makes a Downloader from a context; download reports through an optional
 * callback.
 */
package download

import android.content.Context
import app.download.DownloadCallback

interface Downloader {
  interface DownloaderFactory {
    fun init(context: Context): Downloader
  }
  fun download(url: String, fileName: String?, callback: DownloadCallback?)
}
