package ui.itemview

import android.content.Context
import android.view.View
import app.chat.view.LocalMessageItemView
import app.chat.view.RemoteTextItemView
import com.dalveren.foody.driver.im.view.BaseListItemView

/**
 * Base View factory
 */
abstract class BaseItemViewFactory
/**
 * Instantiates a new Base item view factory.
 *
 * @param isLocal the is local
 */
    (
    /**
     * Gets local.

     */
    val isLocal: Boolean
) : ViewFactory {

    override fun createView(context: Context): View {
        // The wrapper is initialised before contentView is assigned, and callers get the wrapper
        // with the subclass's content view inside, not the content alone.
        val parent: BaseListItemView = if (isLocal) LocalMessageItemView(context) else RemoteTextItemView(context)
        parent.itemView // reading it inflates the wrapper and sets its content container
        val view = createContentView(context)
        parent.setContentView(view)
        return parent
    }

    /**
     * Create content view
     */
    abstract fun createContentView(context: Context): View
}
