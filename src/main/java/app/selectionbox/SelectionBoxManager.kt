/*
 * Holds boxes in uploaded-image coordinates and converts them to and from view coordinates with
 * one scale factor per axis. Call setUploadedSize before onViewSizeChanged, because the scale is
 * computed only when the view size changes and otherwise divides by the default size of 1. Edited
 * boxes come back through onBoxChanged, are mapped back to upload scale and go to the listener.
 */
package app.selectionbox

import app.selection.listener.BoxChangeListener
import com.dalveren.selectionview.listener.BoxChangeType
import kotlin.math.roundToInt

class SelectionBoxManager : SelectionController {
    private val boxes = ArrayList<SelectionBox>()
    private var selectedBox = SelectionBox.EMPTY
    private var uploadedHeight = 1
    private var uploadedWidth = 1
    private var scaleX = 1.0f
    private var scaleY = 1.0f
    private var listener: BoxChangeListener? = null
    private var view: SelectionViewport? = null

    // 通过布局前的原始值计算出实时的缩放系数
    override fun onViewSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Example: a view width of 540 against an uploaded width of 1080 gives scaleX 0.5.
        scaleX = w.toFloat() / uploadedWidth
        scaleY = h.toFloat() / uploadedHeight
    }

    override fun setBoxes(boxes: List<SelectionBox>, selectedBoxId: Int) {
        require(boxes.isNotEmpty()) { "boxes data is empty" }
        this.boxes.clear()
        this.boxes.addAll(boxes)
        selectBox(selectedBoxId)
    }

    // 获得对应比例的框体数据
    override fun getScaledBoxes(): List<SelectionBox> {
        return boxes.map {
            // toInt truncates, so a left of 201 at scale 0.5 becomes 100.
            SelectionBox(
                it.boxId,
                (it.top * scaleY).toInt(),
                (it.left * scaleX).toInt(),
                (it.width * scaleX).toInt(),
                (it.height * scaleY).toInt()
            )
        }
    }

    override fun setUploadedSize(uploadedWidth: Int, uploadedHeight: Int) {
        require(uploadedWidth > 0 && uploadedHeight > 0)
        this.uploadedWidth = uploadedWidth
        this.uploadedHeight = uploadedHeight
    }

    // 通过当前比例值还原原始大小 （由于该比例是通过我们的布局前布局宽/图片大小得来的）
    override fun onBoxChanged(box: SelectionBox, changeType: BoxChangeType) {
        listener?.onBoxChanged(
            SelectionBox(
                box.boxId,
                (box.top / scaleY).roundToInt(),
                (box.left / scaleX).roundToInt(),
                (box.width / scaleX).roundToInt(),
                (box.height / scaleY).roundToInt()
            ), changeType
        )

    }

    override fun release() {
    }

    override fun attachView(view: SelectionViewport) {
        this.view = view
    }

    override fun setListener(listener: BoxChangeListener) {
        this.listener = listener
    }

    override fun getSelectedBoxId(): Int {
        return selectedBox.boxId
    }

    override fun getSelectedBox(): SelectionBox = selectedBox

    override fun selectBox(boxId: Int) {
        // Falls back to the first box when the id is not found; boxes[0] needs a non-empty list,
        // which setBoxes enforces.
        selectedBox = boxes.firstOrNull { it.boxId == boxId } ?: boxes[0]
    }
}
