package app.ui.view

import android.content.Context
import android.view.View

/**
 * Description: 条目 view 持有者
 */
interface ItemViewHolder {
    fun initView(context: Context)
    fun getView(): View
    fun release()
}
