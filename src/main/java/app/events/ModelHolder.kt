/*
 * Process-wide mutable slot for the active ModelFilter; it stays null until something assigns it.
 */
package app.events

object ModelHolder {
    var current: ModelFilter? = null
}
