package locale

/**
 * Calendar counts months from 0 (January); people count them from 1.
 */
fun Int.zeroBasedToOneBased(): Int = this + 1
