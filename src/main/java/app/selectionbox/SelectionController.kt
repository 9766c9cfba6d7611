/*
 * Contract for a box selection controller: load boxes and the uploaded image size, convert them to
 * view scale and back, track the selected box, and report edits to a listener.
 */
package app.selectionbox

import app.selection.listener.BoxChangeListener
import com.dalveren.selectionview.listener.BoxChangeType

interface SelectionController {
    fun attachView(view: SelectionViewport)
    fun setBoxes(boxes: List<SelectionBox>, selectedBoxId: Int)
    fun setUploadedSize(uploadedWidth: Int, uploadedHeight: Int)
    fun getSelectedBoxId(): Int
    fun getSelectedBox(): SelectionBox
    fun getScaledBoxes(): List<SelectionBox>
    fun setListener(listener: BoxChangeListener)
    fun release()

    fun onViewSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
    fun onBoxChanged(box: SelectionBox, changeType: BoxChangeType)

    fun selectBox(boxId: Int)
}
