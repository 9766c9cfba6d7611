/*
 * Shows a web page in a web view under an action bar with the title hidden and an up arrow that
 * closes the activity. Setup follows DefaultLiveChatActivity: the WebViewContainer is built before
 * the bridge, which needs it, and the "url" extra is loaded through PdfUrlResolver. It differs in
 * three ways: it sets no app version on the builder, it does not handle new intents, and it wraps
 * permission callbacks in WebPermissionResultAdapter. Resume, pause, back, activity results and
 * permission results are passed on in the same way.
 */
package com.dalveren.sz.library.livechat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.chatbot.ChatBotProvider
import app.livechat.LiveChatInitializer
import app.webview4.PdfUrlResolver
import app.webview4.WebViewBridge
import app.webview4.WebViewContainer
import app.webview4.WebViewContainer.WebViewContainerBuilder
import app.permission.PermissionProvider
import permission.PermissionStore
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.sz.livechatcontainer.manager.webviewfilepicker.IPermissionProvider
import permissionrequest.PermissionRequest2

class DefaultWebActivity : AppCompatActivity() {

    companion object {

        private var urlKey: String = "url"

        fun getUrlKey(): String {
            return urlKey
        }
    }

    var bridge: WebViewBridge? = null

    var webView: WebViewContainer? = null

    var permissionHandler: PermissionProvider? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the title, shows the up indicator and hides the home logo, so the bar shows only
        // the back arrow.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        // A missing extra leaves the container without an attached URL.
        val url = intent?.getStringExtra(urlKey)
        webView = createWebView()
        bridge = createBridge()
        webView?.apply {
            setBridge(this@DefaultWebActivity.bridge!!)
            url?.let { attach(PdfUrlResolver(it)) }
            setShouldEnableReload(false)
        }

        setContentView(webView)
    }

    override fun onResume() {
        super.onResume()
        webView!!.reattachWebView()
    }

    override fun onBackPressed() {
        // The activity closes only when the bridge does not handle the press.
        if (bridge!!.onBackPressed()) {
            // the bridge consumed the back press
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // finish is called, and super still runs afterwards, so the result returned comes from
            // the base class.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        webView!!.onDestroy()
    }

    fun createWebView(): WebViewContainer {
        val webViewBuilder = WebViewContainerBuilder(this)
        // Only the live chat version is set here; unlike the live chat screen, the builder gets no
        // app version.
        webViewBuilder.setLivechatVersion(10002.toString())
        return webViewBuilder.build()
    }

    fun createBridge(): WebViewBridge {
        LiveChatInitializer.run {
            // Clears the shared initializer before registering this activity's permission provider
            // and chat bot package.
            resetPipeline()
            val marketingPreference: SharedPreferences? =
                SafelySpManager.getSafelySp("permissionRequestedStore", Context.MODE_PRIVATE)
            permissionHandler = PermissionProvider(PermissionStore(marketingPreference))
            permissionProvider = permissionHandler!!
            webView!!.setPermissionProvider(object : IPermissionProvider {
                override fun requestPermission(activity: Activity, permissions: List<String>, listener: IPermissionProvider.PermissionListener) {
                    // Permission requests from the web view go through the same handler that
                    // onRequestPermissionsResult reports back to.
                    permissionHandler!!.requestPermissions(activity, PermissionRequest2(permissions), WebPermissionResultAdapter(listener))
                }
            })

            val chatBotPkgs = ChatBotProvider().createPackages(this@DefaultWebActivity)
            // Uses only the first created package; an empty list would throw.
            addPackages(chatBotPkgs[0])
            return createView(this@DefaultWebActivity, webView!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the bridge and then to the container.
        bridge!!.onActivityResult(this, requestCode, resultCode, data)
        webView!!.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHandler!!.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
