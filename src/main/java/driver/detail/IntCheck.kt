/*
 * Adds isNonPositive to Int, true for zero and negatives, e.g. 0 or -3.
 */
package driver.detail

fun Int.isNonPositive() = this <= 0
