package app.locale

@JvmInline
value class Decrement(val value: Int) {

    /**
     * Returns an Increment; Int.MIN_VALUE wraps to Int.MAX_VALUE.
     */
    fun minusOne(): Increment = Increment(value - 1)

    companion object {
        /** A month as the wheel shows it (1 to 12) is already the display value. */
        fun toDisplayValue(month: Int): Int = month

        /** The display month (1 to 12) as Calendar's month (0 to 11). */
        fun minusOne(month: Int): Int = month - 1

        /** A month JS sends (1 to 12) is already the display month minusOne takes. */
        fun toIndex(month: Int): Int = month
    }
}
