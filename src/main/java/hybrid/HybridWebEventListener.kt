package hybrid

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * What a hybrid page's web view tells its listeners: page start and finish, load progress, load
 * errors, and each URL it is about to load (a listener returning true takes that URL over).
 */
interface HybridWebEventListener {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    fun onPageFinished(view: WebView?, url: String?)

    fun onProgressChanged(view: WebView?, newProgress: Int)

    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
}
