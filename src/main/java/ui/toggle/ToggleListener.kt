/*
 * Collapse and expand callbacks for a ToggleableTextView, and both default to no-ops.
 */
package ui.toggle

import com.dalveren.android.widgets.toggleabletextview.ToggleableTextView

interface ToggleListener {
    fun onCollapsed(view: ToggleableTextView) {}
    fun onExpanded(view: ToggleableTextView) {}
}
