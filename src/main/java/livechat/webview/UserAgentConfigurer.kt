/*
 * Configures the attached container's WebView settings and extends its user agent with the fields
 * below. applySettings does nothing before attach or when the container has no view.
 */
package livechat.webview

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView

class UserAgentConfigurer : WebViewDelegate(){
    /*locale*/
    var locale:String="id";
    /*version*/
    var version:String="1";
    /**
     * These fields enter the user agent only on the first applySettings for a container, so set
     * them before that call.
     */
    var appVersion:String="0.0.1"
    var rnVersion:String="0.0.1"
    var liveChatVersion:String="10001"
    var extension:String=""

    @SuppressLint("SetJavaScriptEnable")
    fun applySettings(){
        pageView?.apply {
            Log.d("livechat","applySettings")
            val ws = getView()?.settings ?: return@apply
            // The agent is built once and kept on the container in mUserAgent; later calls reuse
            // it even if the fields have changed.
            if (TextUtils.isEmpty(mUserAgent)){
                // With the defaults and an empty extension this appends " LiveChat locale/id
                // version=1 appver=0.0.1 rnver=0.0.1 livechatver=10001" to the WebView's stock
                // agent.
                mUserAgent = StringBuilder(ws.userAgentString)
                    .append(extension)
                    .append(" LiveChat")
                    .append(" locale/")
                    .append(locale)
                    .append(" version=")
                    .append(version)
                    .append(" appver=")
                    .append(appVersion)
                    .append(" rnver=")
                    .append(rnVersion)
                    .append(" livechatver=")
                    .append(liveChatVersion)
                    .toString()


                Log.d("livechat","userAgent:"+mUserAgent)
            }
            ws.userAgentString = mUserAgent
            ws.javaScriptEnabled = true
            ws.loadWithOverviewMode = false
            ws.useWideViewPort = false
            ws.setSupportMultipleWindows(true)
            ws.javaScriptCanOpenWindowsAutomatically = true
            ws.setRenderPriority(WebSettings.RenderPriority.HIGH)
            ws.setMediaPlaybackRequiresUserGesture(false)
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            // Remote debugging of web contents turns on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            ws.setDomStorageEnabled(true)
            // The WebView application cache (its size, path and switch) is gone from the platform
            // since API 33, so only file access is set here.
            ws.setAllowFileAccess(true)
            ws.cacheMode = WebSettings.LOAD_DEFAULT
        }
    }
}
