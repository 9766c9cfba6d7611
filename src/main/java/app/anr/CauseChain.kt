package app.anr

/** This throwable and its causes, outermost first; stops at a cause seen before (a cycle). */
fun Throwable.getCauseChain(): List<Throwable> {
    val chain = mutableListOf<Throwable>()
    var current: Throwable? = this
    while (current != null && chain.none { it === current }) {
        chain.add(current)
        current = current.cause
    }
    return chain
}
