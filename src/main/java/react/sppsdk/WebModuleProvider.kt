/*
 * A HandlerRegistry that exposes one web-view handler, an SPPGrayscaleStatusWebModule built from
 * the stored Context, with a new instance on each getHandlers call.
 */
package react.sppsdk

import android.content.Context

import com.ixbevo.addons.common.sdkinfo.SPPGrayscaleStatusWebModule

import app.json.holder.HandlerRegistry
import app.json.holder.WebViewHandler

class WebModuleProvider(
    private val context: Context
) : HandlerRegistry() {
    override fun getHandlers(): List<WebViewHandler<*, *>> {
        return arrayListOf(
            SPPGrayscaleStatusWebModule(context),
        )
    }
}
