/*
 * Builds the bridge package exposing file preview: the injected factory creates a Downloader from
 * the context, and ProvidedModules wraps both in a PreviewFileHandler.
 */
package download

import android.content.Context
import app.bridge.preview.PreviewFileHandler
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage

open class DownloadModuleFactory(private val factory: Downloader.DownloaderFactory) {
  /**
   * 组装模块
   */
  open fun createModules(context: Context?): BridgePackage = ProvidedModules(context, context?.let { factory.init(it) })

  private class ProvidedModules(
      private val context: Context?,
      private val downloader: Downloader?,
  ) : BridgePackage {
    // Yields no modules when the context was null, the case in which factory.init was never
    // called.
    override fun getModules(): List<BridgeModule<*, *>> {
      // Copying the properties into locals lets the null checks smart-cast them.
      val context = this.context
      val downloader = this.downloader
      return if (context != null && downloader != null) {
        listOf(PreviewFileHandler(context, downloader))
      } else {
        emptyList()
      }
    }
  }
}
