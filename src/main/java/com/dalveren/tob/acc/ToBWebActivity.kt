/*
 * Activity that hosts a ToBWebView and loads the URL decoded from its launch intent. It forwards
 * back presses, activity results, permission results and lifecycle events to a JsonHolder bridge.
 * onCreate must run in this order: module initialization, content view, bridge construction,
 * bridge binding, then page load. While resumed, the activity registers a weakly referencing
 * listener with ToBAccModule and clears it again on pause.
 */
package com.dalveren.tob.acc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import cyteza.AlertLog
import app.json.holder.JsonHolder
import com.dalveren.luban.LuBanActivity
import java.lang.ref.WeakReference
import com.google.gson.JsonObject
import app.model.Record
import app.modules3.ModuleRegistry
import app.navigation2.NavigationDispatcher
import app.navigation2.NavigationTarget
import app.json4.Destination
import message.JsonMessage
import app.json4.IntentFactory
import com.dalveren.foody.driver.id.R
import tob.acc.ToBAccModule
import tob.acc.WebActivityListener

open class ToBWebActivity : LuBanActivity(), NavigationTarget<ToBWebActivity.WebData>, NavigationDispatcher {

    /**
     * Lazy, so the lookup happens on first use; that use must come after setContentView, or no
     * view with this id is found.
     */
    val webView by lazy { findViewById<ToBWebView>(R.id.webViewId) }
    private var webBridge: JsonHolder? = null
    private var lifecycleListener: WebActivityListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the module cannot initialize, the error is logged and the activity finishes;
        // returning here skips the setup below, which depends on the module.
        try {
            ToBAccModule.ensureInitialized()
        } catch (t: Exception) {
            Log.e("ToBWebActivity", Log.getStackTraceString(t))
            finish()
            return
        }
        setContentView(R.layout.layout_id)
        // The bridges must be built before attachWebView, because attachWebView binds through
        // webBridge; with a null bridge the binding is silently skipped.
        initBridges()
        attachWebView()
        webView.loadUrl(webData.url)
    }

    override fun getScreenName(): String {
        return webData.url
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webBridge?.onActivityResult(this, requestCode, resultCode,  data)
    }

    override fun onNavigationResult(resultCode: Int, fromScreen: String?, data: JsonObject?) {
    }

    override fun navigate(path: Destination?, data: JsonObject?, option: Record?) {
        val sdk = ToBAccModule.instance.getSdkInstance()
        sdk?.push(this, path, data)
    }

    override fun onBackPressed() {
        // The bridge gets the back press first, and default handling runs only when it does not
        // return true, including when there is no bridge.
        if (webBridge?.onBackPressed() != true) super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        webBridge?.onPause()
        ToBAccModule.instance.clearWebActivityListener(lifecycleListener)
    }

    override fun onResume() {
        super.onResume()
        // A new listener is created on every resume, and the same reference is handed to
        // clearWebActivityListener in onPause.
        lifecycleListener = ActivityRefListener(this).also {
            ToBAccModule.instance.setWebActivityListener(it)
        }
        webBridge?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        webBridge?.onDestroy()
    }

    /**
     * Handlers from the configured factory are registered first, and their module names are
     * collected as keys for ModuleRegistry. If registering a registry handler throws a
     * RuntimeException, a warning is logged and that handler is skipped, so the earlier
     * registration stays in place.
     */
    fun initBridges() {
        val keys = mutableSetOf<String>()
        val builder = JsonHolder.Builder()
        ToBAccModule.instance.getConfig().webBridgeFactory?.create(this)?.handlers?.let { handlers ->
            for (handler in handlers) {
                builder.register(handler)
                keys.add(handler.moduleName)
            }
        }
        val handlers = ModuleRegistry(this, keys).handlers
        for (handler in handlers) {
            try {
                builder.register(handler)
            } catch (e: RuntimeException) {
                AlertLog.logWarning("WebBridge", "WebBridge(name=${handler.moduleName}) get overrided")
            }
        }
        webBridge = builder.build()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        webBridge?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    class ActivityRefListener(activity: ToBWebActivity) : WebActivityListener {
        /**
         * Held weakly so that the module-held listener does not keep a finished activity alive.
         */
        val activityRef = WeakReference(activity)
    }

    class WebData(
        val url: String
    ) : JsonMessage()

    /**
     * Decoded from the intent on every access rather than cached; being open, it lets subclasses
     * supply different data.
     */
    open val webData: WebData
        get() = IntentFactory.fromIntent(intent, WebData::class.java)

    @SuppressLint("AddJavascriptInterface")
    fun attachWebView() {
        webBridge?.bindWebView(webView)
    }

    companion object {
        /**
         * The config's webActivity selects the target passed to IntentFactory along with the
         * serialized WebData.
         */
        fun createIntent(activity: Activity, url: String): Intent {
            val intentFactoryV2 = ToBAccModule.instance.getConfig().webActivity
            // The url goes in as a string extra, where webData reads it back.
            return IntentFactory.createIntent(activity, intentFactoryV2, WebData(url).toJsonObject())
        }
    }
}
