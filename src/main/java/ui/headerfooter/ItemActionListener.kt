/*
 * Receives a list item plus an integer code for the action taken.
 */
package ui.headerfooter

interface ItemActionListener<T> {
    fun onItemAction(item: T, which: Int)
}
