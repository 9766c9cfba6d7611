package app.webview4

import android.app.Activity

/**
 * 对外暴露当前 Activity 的最小契约。
 *
 * 由 [WebViewContainer] 实现。
 *
 * @property activity 当前 WebView 所附着的宿主 [Activity]。
 */
interface ActivityHost {
    /**
     * Fixed at construction; this is the Activity passed to the builder.
     */
    val activity: Activity
}
