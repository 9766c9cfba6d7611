/*
 * Registers the community WebView with React Native. Each call returns a new single-element list:
 * a native module bound to the given context, or a new view manager.
 */
package app.react.webview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewModule

/**
 * Package for WebView module and manager.
 */
class WebViewPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<RNCWebViewModule> {
    return listOf(RNCWebViewModule(reactContext))
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<RNCWebViewManager> {
    return listOf(RNCWebViewManager())
  }
}
