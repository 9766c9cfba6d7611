package order.status

/**
 * Whether this order status code is one of the active states (1, 4 or 6).
 */
fun Int.isActiveStatus(): Boolean {
    // Any other code, including 0 and negatives, counts as inactive.
    return this == 1 || this == 4 || this == 6
}
