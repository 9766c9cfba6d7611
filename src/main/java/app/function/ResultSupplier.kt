package app.function

/**
 * Functional interface producing an ActionResult; the operator lets callers write supplier().
 */
fun interface ResultSupplier {
    operator fun invoke(): ActionResult
}
