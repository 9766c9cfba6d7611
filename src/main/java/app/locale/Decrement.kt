package app.locale

@JvmInline
value class Decrement(val value: Int) {

    /**
     * Returns an Increment; Int.MIN_VALUE wraps to Int.MAX_VALUE.
     */
    fun minusOne(): Increment = Increment(value - 1)
}
