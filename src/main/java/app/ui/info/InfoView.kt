/*
 * Hybrid activity observer that exposes an optional view and binds title bar info.
 */
package app.ui.info

import android.view.View
import app.hybrid.HybridActivityObserver
import app.titlebar.TitleBarInfo

interface InfoView : HybridActivityObserver {

    fun getView(): View?

    fun bindInfo(titleBarInfo: TitleBarInfo)
}
