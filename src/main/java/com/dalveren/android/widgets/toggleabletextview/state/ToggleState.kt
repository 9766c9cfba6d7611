/*
 * Enumerates the two toggle states, collapsed and expanded, with no other data.
 */
package com.dalveren.android.widgets.toggleabletextview.state

enum class ToggleState {
    COLLAPSED,
    EXPANDED
}
