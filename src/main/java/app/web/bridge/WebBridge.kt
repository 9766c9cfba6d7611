/*
 * Wraps a JsonHolder and forwards WebView attachment, calls from page JavaScript and activity
 * lifecycle events to it. The Builder collects handlers into a JsonHolder.Builder and keeps only
 * the first handler for each moduleName. build() then wraps the resulting holder. When the view is
 * shown, resume is sent before show, and when it is hidden, hide is sent before pause.
 */
package app.web.bridge

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.json.holder.HandlerRegistry
import app.json.holder.JsonHolder
import app.json.holder.WebViewHandler

class WebBridge(var bridge: JsonHolder){

    fun attachView(view: WebView?) {
        bridge.attachView(view)
    }

    @JavascriptInterface
    fun onHasHandler(name: String, callback: String) {
        bridge.onHasHandler(name, callback)
    }

    @JavascriptInterface
    fun sendMsg(json: String) {
        bridge.sendMsg(json)
    }

    fun onNewIntent(intent: Intent) {
        bridge.onNewIntent(intent)
    }

    /** The page is in view again (its activity resumed): its handlers take calls again. */
    fun onShowView() {
        bridge.onResume()
        bridge.onShowView()
    }

    /**
     * The reverse of onShowView: handlers learn the view is hidden before the pause is passed on.
     */
    fun onHideView() {
        bridge.onHideView()
        bridge.onPause()
    }


    fun onRequestPermissionResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<String?>,
        grantResult: IntArray
    ) {
        bridge.onRequestPermissionResult(activity, requestCode, permissions, grantResult)
    }

    /**
     * @param activity    activity
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        结果
     *
     */
    fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        bridge.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onBackPressed(): Boolean {
        return bridge.onBackPressed()
    }


    fun onDestroy() {
        bridge.onDestroy()
    }

    class Builder {
        var builder: JsonHolder.Builder =
            JsonHolder.Builder()
        /**
         * Shared by addModule and addBaseModule, so a name taken by either one blocks later
         * handlers of the same name; those are dropped without error, and null handlers are
         * ignored.
         */
        val moduleNames: MutableSet<String> = HashSet()

        fun addModule(module: BridgeModule<*, *>?): Builder {
            module?.let {
                if (!moduleNames.contains(module.moduleName)) {
                    moduleNames.add(module.moduleName)
                    builder.addHandler(module)
                }
            }
            return this
        }

        fun addBaseModule(webViewHandler: WebViewHandler<*, *>?): Builder {
            webViewHandler?.let {
                if (!moduleNames.contains(webViewHandler.moduleName)) {
                    moduleNames.add(webViewHandler.moduleName)
                    builder.addHandler(webViewHandler)
                }
            }
            return this
        }

        fun addPackage(bridgePackage: BridgePackage): Builder {
            // Modules are added in list order, so the first module with a given name is the one
            // kept.
            for (module in bridgePackage.getModules()!!) {
                this.addModule(module)
            }
            return this
        }


        /**
         * The registry's handlers go through addBaseModule and are subject to the same name check.
         */
        fun addPackages(bridgePackage: HandlerRegistry): Builder {
            for (module in bridgePackage.handlers) {
                this.addBaseModule(module)
            }
            return this
        }


        fun build(): WebBridge {
            return WebBridge(builder.build())
        }

    }


}
