/*
 * Callback for header or footer changes, given the starting adapter position.
 */
package ui.headerfooter

interface HeaderFooterListener {
    fun onHeaderChanged(positionStart: Int)
    fun onFooterChanged(positionStart: Int)
}
