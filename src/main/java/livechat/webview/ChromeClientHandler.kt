/*
 * Supplies a WebChromeClient that opens page pop-up windows in dialogs and passes file-chooser
 * requests to a FileChooserClient. attach must run first: it binds the container, creates the
 * dialog list and, when an activity exists, the file picker that later callbacks use. Each pop-up
 * dialog holds its own WebView with another ChromeClient, so windows opened from a pop-up nest the
 * same way. Every open dialog is tracked in mDialogs until it is dismissed.
 */
package livechat.webview

import android.annotation.TargetApi
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.view.Window
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalveren.foody.driver.id.R
import app.webview4.WebViewContainer
import webview.filepicker.FileChooserClient
import webview.filepicker.FilePickerChromeClient

internal class ChromeClientHandler : WebViewDelegate() {
    /**
     * Open pop-up dialogs, added in onCreateWindow and removed by each dialog's dismiss listener.
     */
    private lateinit var mDialogs: MutableList<Dialog>
    /**
     * Set in attach only when the container has an activity; the chooser callbacks read it after
     * their own activity check.
     */
    lateinit var mFilePicker: FileChooserClient

    override fun attach(view: WebViewContainer) {
        super.attach(view)
        mDialogs = ArrayList()
        activity?.apply {
            mFilePicker = FileChooserClient(this);
        }
    }

    // Each dismiss removes its dialog from mDialogs and destroys its WebView.
    fun dismissDialogs() {
        // Iterates over a copy because each dismiss removes from mDialogs during the loop.
        mDialogs.toList().forEach { it.dismiss() }
    }

    /**
     * Null until attach has bound a container with an activity.
     */
    fun createChromeClient(): WebChromeClient? {
        return activity?.run {
            ChromeClient(this.applicationContext)
        }
    }

    internal inner class ChromeClient(appContext: Context) : FilePickerChromeClient(appContext) {
        override fun onCreateWindow(view: WebView?,
                                    isDialog: Boolean,
                                    isUserGesture: Boolean, resultMsg:Message?): Boolean {
            val activity =activity
            // Without a live activity no dialog can be shown, so returning false declines the new
            // window.
            if (activity == null || activity.isFinishing) {
                return false
            }
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.webview_dialog)
            dialog.setCancelable(true)
            dialog.show()
            mDialogs!!.add(dialog)
            val dialogWebView = dialog.findViewById<WebView>(R.id.webview)
            // Dismissal by any route (close button, back key or dismissDialogs) drops the dialog
            // from the list and frees its WebView.
            dialog.setOnDismissListener {
                mDialogs.remove(dialog)
                dialogWebView.destroy()
            }
            dialogWebView.overScrollMode = WebView.OVER_SCROLL_NEVER
            val settings = dialogWebView.settings
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = false
            settings.useWideViewPort = false
            settings.setSupportMultipleWindows(true)
            settings.setDomStorageEnabled(true)
            settings.setMediaPlaybackRequiresUserGesture(false)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            // A fresh ChromeClient lets the pop-up open further pop-ups and pick files in turn.
            dialogWebView.webChromeClient = ChromeClient(activity.applicationContext)
            dialog.findViewById<View>(R.id.close).setOnClickListener(DialogCloseListener(dialog, dialogWebView))
            dialogWebView.requestFocusFromTouch()
            dialogWebView.webViewClient = WebViewClient()
            // Handing the dialog's WebView back through the transport message makes the new window
            // load inside the dialog; returning true reports that a window was created.
            val transport = resultMsg?.obj as WebView.WebViewTransport
            transport.webView = dialogWebView
            resultMsg.sendToTarget()
            return true
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(
            webView: WebView?,
            uploadMsg: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams): Boolean {

			val activity =activity
            if (activity == null || activity.isFinishing) {
                return false
            }

            // Returning true means the callback now belongs to the file picker, which has to
            // answer it.
            mFilePicker.onShowFileChooser(uploadMsg,acceptTypes =  fileChooserParams.acceptTypes)
            return true
        }

         override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {

			val activity =activity
            if (activity == null || activity.isFinishing) {
                return
            }

            mFilePicker.openFileChooser(uploadMsg, acceptType!!)
        }

        // Single-argument variant: opens the picker without an accept type
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
			val activity =activity
            if (activity == null || activity.isFinishing) {
                return
            }

            mFilePicker.openFileChooser(uploadMsg, "")
        }

        /**
         * Dismissing here also fires the dismiss listener set in onCreateWindow, which removes the
         * dialog from mDialogs.
         */
        internal inner class DialogCloseListener(private val dialog: Dialog, private val webView: WebView) : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                webView.destroy()
            }
        }

    }

}
