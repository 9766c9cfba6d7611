/*
 * A list row for TrackingEvent2. Reading itemView inflates tracking_item into the row, and bind
 * writes the event's toString into the heading. Child views are cached by id. If bind runs before
 * itemView is read, the heading is not found and nothing is shown; the miss is not cached, so a
 * later lookup can still succeed.
 */
package app.tracking6

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.id.R
import ui.headerfooter.ItemActionListener
import app.ui.view.ListViewHolder
import tracking.TrackingEvent2

class TrackingItemView : LinearLayout, ListViewHolder<TrackingEvent2> {

    private val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context) : super(context)

    /**
     * Each read adds another inflated copy of the layout, so it should be read only once per row.
     */
    override val itemView: View get() {
        addView(View.inflate(context, R.layout.tracking_item, null), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return this
    }

    /**
     * The listener is ignored, so rows respond to no item actions.
     */
    override fun bindListener(listener: ItemActionListener<TrackingEvent2>?, position: Int) {

    }

    // Looks up a child view by id and caches it once found.
    fun findCachedView(viewId: Int): View? {
        val cachedView = viewCache[viewId]
        if(cachedView != null) {
            return cachedView
        } else {
            val view = findViewById<View>(viewId)
            view?.let { viewCache[viewId] = it }
            return view
        }
    }

    override fun bind(data: TrackingEvent2) {
        val tvItemHeading = findCachedView(R.id.tv_item_heading) as RobotoTextView?
        tvItemHeading?.text = data.toString()
    }
}
