/*
 * Holds a button's label text and an optional click listener that may be null.
 */
package app.debug

import android.view.View

class ButtonItem (
    val content: String,
    val itemClickListener: View.OnClickListener?
)
