package app.locale

@JvmInline
value class Increment(val value: Int) {

    /**
     * Returns a Decrement; Int.MAX_VALUE wraps to Int.MIN_VALUE.
     */
    fun plusOne(): Decrement = Decrement(value + 1)

    companion object {
        /** Calendar's month (0 to 11) as the display month (1 to 12). */
        fun plusOne(month: Int): Int = month + 1

        /** A month already counted from 0 is Calendar's month index. */
        fun toIndex(month: Int): Int = month
    }
}
