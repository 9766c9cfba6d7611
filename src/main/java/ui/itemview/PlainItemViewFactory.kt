/*
 * Returns NotificationItemView's itemView directly, without the local or remote wrapper
 * BaseItemViewFactory adds.
 */
package ui.itemview

import android.content.Context
import android.view.View
import app.chat.view.NotificationItemView

class PlainItemViewFactory : ViewFactory {
    override fun createView(context: Context): View {
        return NotificationItemView(context).itemView
    }
}
