package ui.itemview

import android.content.Context
import android.view.View
import app.chat.view.ImageItemView

class LocalItemViewFactory
/**
 * Instantiates a new Local item view factory.

 */
    (isLocal: Boolean) : BaseItemViewFactory(isLocal) {

    // The same isLocal flag picks both the wrapper and this image content.
    override fun createContentView(context: Context): View {
        return ImageItemView(context).createItemView(isLocal)
    }
}
