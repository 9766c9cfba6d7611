/*
 * Box geometry with an id, where EMPTY, with id -1 and zero size, is the initial placeholder for
 * no selection.
 */
package app.selectionbox

data class SelectionBox(
    val boxId: Int,
    var top: Int,
    var left: Int,
    var width: Int,
    var height: Int
) {
    companion object {
        val EMPTY = SelectionBox(-1, 0, 0, 0, 0)
    }

    override fun toString(): String {
        return "Box(boxId=$boxId, top=$top, left=$left, width=$width, height=$height)"
    }
}
