package ui.itemview

import android.content.Context
import android.view.View

/**
 * Create App's Item View
 */
interface ViewFactory {
    /**
     * @return view of each item
     */
    fun createView(context: Context): View
}
