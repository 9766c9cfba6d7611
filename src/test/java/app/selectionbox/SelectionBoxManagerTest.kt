package app.selectionbox

import app.selection.listener.BoxChangeListener
import com.dalveren.selectionview.listener.BoxChangeType
import org.junit.Assert.assertEquals
import org.junit.Test

/** Boxes in the uploaded image's pixels are scaled to the view, and edits come back in image pixels. */
class SelectionBoxManagerTest {

    @Test
    fun boxesScaleToTheViewAndEditsMapBack() {
        val manager = SelectionBoxManager()
        val heard = ArrayList<SelectionBox>()
        manager.setListener(object : BoxChangeListener {
            override fun onBoxChanged(box: SelectionBox, changeType: BoxChangeType) { heard.add(box) }
        })
        manager.setUploadedSize(1080, 1920)
        manager.setBoxes(listOf(SelectionBox(1, 100, 200, 400, 300), SelectionBox(2, 0, 0, 10, 10)), 9)
        manager.onViewSizeChanged(540, 960, 0, 0)

        assertEquals(1, manager.getSelectedBoxId())
        assertEquals(SelectionBox(1, 50, 100, 200, 150), manager.getScaledBoxes()[0])
        manager.onBoxChanged(SelectionBox(1, 60, 110, 200, 150), BoxChangeType.MOVE)
        assertEquals(listOf(SelectionBox(1, 120, 220, 400, 300)), heard)
    }
}
