/*
 * Supplies the inner content for BaseItemViewFactory's wrapper: a TextItemView layout inflated
 * with the inherited isLocal flag, so one flag picks both wrapper and content.
 */
package ui.itemview

import android.content.Context
import android.view.View
import app.chat.view.TextItemView

class RemoteItemViewFactory
/**
 * Instantiates a new Remote item view factory.

 */
    (isLocal: Boolean) : BaseItemViewFactory(isLocal) {

    public override fun createContentView(context: Context): View {
        return TextItemView(context).inflateLayout(isLocal)
    }
}
