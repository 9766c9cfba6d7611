package locale

/** Calendar counts months from 0; the app shows and sends them counted from 1. */
fun Int.zeroBasedToOneBased(): Int = this + 1
