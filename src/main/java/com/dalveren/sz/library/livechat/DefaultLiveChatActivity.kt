/*
 * Shows a full-screen web view with no title bar that hosts the live chat. onCreate builds the
 * WebViewContainer first, because createBridge dereferences webView, then attaches the bridge and
 * loads the "url" extra through PdfUrlResolver. createBridge resets the shared
 * LiveChatInitializer, registers a permission provider and the first chat bot package, and gets
 * the bridge from createView. Lifecycle, back-press, activity-result, permission-result and
 * new-intent events are then passed on to the bridge, the web view or the permission handler.
 */
package com.dalveren.sz.library.livechat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.FragmentActivity
import app.chatbot.ChatBotProvider
import app.livechat.LiveChat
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
import com.google.gson.JsonObject

class DefaultLiveChatActivity : FragmentActivity() {

    companion object {

        private var urlKey: String = "url"

        private var fromNotiKey: String = "from_noti"

        fun getUrlKey(): String {
            return urlKey
        }
    }

    var bridge: WebViewBridge? = null

    var webView: WebViewContainer? = null

    var permissionHandler: PermissionProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before any content view is set, because Android only accepts window features
        // before that.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // With no "url" extra nothing is attached, and the container is still shown.
        val url = intent?.getStringExtra(urlKey)
        webView = createWebView()
        bridge = createBridge()
        webView?.apply {
            // createBridge returns a non-null bridge, so the assertion holds once createBridge has
            // returned.
            setBridge(this@DefaultLiveChatActivity.bridge!!)
            url?.let { attach(PdfUrlResolver(it)) }
            setShouldEnableReload(false)
        }


        setContentView(webView)
    }

    override fun onResume() {
        super.onResume()
        // Relies on onCreate having assigned webView; the assertion throws otherwise.
        webView!!.reattachWebView()
    }

    override fun onPause() {
        super.onPause()
        webView!!.onDestroy()
    }

    override fun onBackPressed() {
        // When the bridge reports that it handled the press, the activity stays open.
        if (bridge!!.onBackPressed()) {
            // the bridge consumed the back press
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads the extra with DefaultWebActivity's key, which is also "url", so it is the same
        // extra onCreate reads.
        intent?.getStringExtra(DefaultWebActivity.getUrlKey())?.let { url ->
            if (url.isNotEmpty() && Regex("https://chatbot.*example.*").matches(url)) {
                notifyOpenedViaPush(intent!!, url)
            }
        }
        // Every non-null new intent reaches the bridge, whether or not the push check above ran.
        if (null != intent && null != bridge) {
            bridge!!.onNewIntent(intent)
        }
    }

    fun createWebView(): WebViewContainer {
        val webViewBuilder = WebViewContainerBuilder(this)
        webViewBuilder.setLivechatVersion(10002.toString())
        webViewBuilder.setAppVersion(LiveChat.appVersion)
        return webViewBuilder.build()
    }

    fun createBridge(): WebViewBridge {
        // Inside run the receiver is LiveChatInitializer, so resetPipeline, permissionProvider,
        // addPackages and createView are its members. The reset comes first, so each activity
        // creation registers its setup again from scratch.
        LiveChatInitializer.run {
            resetPipeline()
            val marketingPreference: SharedPreferences? =
                SafelySpManager.getSafelySp("permissionRequestedStore", Context.MODE_PRIVATE)
            // The same handler is kept in a field so that onRequestPermissionsResult can send
            // system results back to it.
            permissionHandler = PermissionProvider(PermissionStore(marketingPreference))
            permissionProvider = permissionHandler!!
            webView!!.setPermissionProvider(object : IPermissionProvider {
                override fun requestPermission(activity: Activity, permissions: List<String>, listener: IPermissionProvider.PermissionListener) {
                    // Wraps the web view's permission list in a PermissionRequest2, and wraps its
                    // listener in PermissionResultAdapter, which converts the popup action type.
                    permissionHandler!!.requestPermissions(activity, PermissionRequest2(permissions), PermissionResultAdapter(listener))
                }
            })

            val chatBotPkgs = ChatBotProvider().createPackages(this@DefaultLiveChatActivity)
            // Only the first package is registered; an empty list would throw here.
            addPackages(chatBotPkgs[0])
            // This return leaves createBridge itself, not just the run block.
            return createView(this@DefaultLiveChatActivity, webView!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both receivers get every result, the bridge first.
        bridge!!.onActivityResult(this, requestCode, resultCode, data)
        webView!!.onActivityResult(this, requestCode, resultCode, data)
    }

    fun notifyOpenedViaPush(intent: Intent, url: String) {
        // The call to the page is made only when the intent carries a true "from_noti" flag; if
        // the flag is missing it reads as false.
        val fromNoti = intent.getBooleanExtra(fromNotiKey, false)
        if (!fromNoti) return
        val data = JsonObject()
        // The payload is a JSON object whose only property is "url", holding the opened URL.
        data.addProperty(urlKey, url)
        webView?.callHandler("didOpenCSChatViaPN", data)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHandler!!.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
