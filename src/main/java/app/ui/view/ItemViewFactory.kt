package app.ui.view

import android.content.Context
import android.view.View

/**
 * Description: 根据 viewType 创建对应的 item view
 */
interface ItemViewFactory<T> {
    fun getViewType(data: T): Int
    /**
     * createView gets only the type, not the data, so views that differ must differ by
     * getViewType.
     */
    fun createView(context: Context, viewType: Int): View
}
