/*
 * Builds TrackingItemView rows, with a single view type for all items.
 */
package app.tracking6

import android.content.Context
import android.view.View
import app.ui.view.ItemViewFactory
import tracking.TrackingEvent2

class TrackingItemViewFactory : ItemViewFactory<TrackingEvent2> {
    override fun createView(context: Context, viewType: Int): View {
        val view = TrackingItemView(context)
        // Reading itemView is what inflates the layout; without this line the row stays empty.
        view.itemView
        return view
    }

    /**
     * Every item gets type 0.
     */
    override fun getViewType(item: TrackingEvent2) = 0
}
