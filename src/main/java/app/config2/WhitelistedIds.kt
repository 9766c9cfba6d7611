/*
 * Holds a mutable ArrayList of nine integer app IDs.
 */
package app.config2

object WhitelistedIds {
    val appIds = arrayListOf(
        1220086,
        1220087,
        1220088,
        1220029,
        1220091,
        1220093,
        1220092,
        1220095,
        1220097
    )
}
