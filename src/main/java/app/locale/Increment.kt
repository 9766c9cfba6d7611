package app.locale

@JvmInline
value class Increment(val value: Int) {

    /**
     * Returns a Decrement; Int.MAX_VALUE wraps to Int.MIN_VALUE.
     */
    fun plusOne(): Decrement = Decrement(value + 1)
}
