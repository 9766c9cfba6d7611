/*
 * Callback receiving a selection box and the kind of change made.
 */
package app.selection.listener

import com.dalveren.selectionview.listener.BoxChangeType
import app.selectionbox.SelectionBox

interface BoxChangeListener {

    fun onBoxChanged(box: SelectionBox, changeType: BoxChangeType)

}
