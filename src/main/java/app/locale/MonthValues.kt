package app.locale

/** A month as JS and the wheels count it (1 to 12). */
fun toMonth(month: Int): Int = month

/** A display month (1 to 12) as Calendar's month (0 to 11). */
fun toCalendarMonth(month: Int): Int = month - 1

/** Calendar's month (0 to 11) as the display month (1 to 12). */
fun toDisplayMonth(month: Int): Int = month + 1

/** Calendar's month (0 to 11) as the display month (1 to 12). */
fun Int.plusOne(): Int = this + 1

/** The display month (1 to 12) as Calendar's month (0 to 11). */
fun Int.minusOne(): Int = this - 1

/** A month already counted from 0 is Calendar's month index. */
fun Int.toIndex(): Int = this

/** The month number as the wheel shows it (1..12): kept as is, as toMonth does. */
fun Int.decrement(): Int = this
