/*
 * Hybrid activity observer that can supply a nullable view, show an error code and hide.
 */
package ui.callback

import android.view.View

import app.hybrid.HybridActivityObserver

interface TcpErrorView : HybridActivityObserver {
    fun getView(): View?
    fun showError(errorCode: Int)
    fun hide()
}
