/*
 * Base item listener whose callbacks are all empty, so subclasses override only the events they
 * need.
 */
package pager.listeners

import android.view.View

open class ItemPageListener {
    open fun onItemScrolled(itemView: View, itemIndex: Int, position: Int, positionOffset: Float) {}
    open fun onItemSelected(itemView: View, itemIndex: Int, position: Int) {}
    open fun onItemScrollStateChanged(itemView: View, itemIndex: Int, state: Int) {}
}
