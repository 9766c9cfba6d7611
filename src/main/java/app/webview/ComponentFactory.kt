/*
 * Creates a title bar, a progress view and an error view for a context, each taking an integer
 * type.
 */
package app.webview

import android.content.Context
import app.progress.ProgressItem
import app.ui.info.InfoView
import ui.callback.TcpErrorView

interface ComponentFactory {

    fun createTitleBar(context: Context?, type: Int): InfoView

    fun createProgressView(context: Context?, type: Int): ProgressItem

    fun createErrorView(context: Context?, type: Int): TcpErrorView

}
