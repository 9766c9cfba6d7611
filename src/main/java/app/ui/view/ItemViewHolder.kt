package app.ui.view

import android.view.View

/**
 * Description: 条目 view 持有者
 */
interface ItemViewHolder {
    fun getView(): View
    fun release()
}
