package reporter

/**
 * Receives the non-fatal errors that the app reports through reporting.ErrorReporter.
 */
interface ErrorReporter2 {
    fun reportNonFatal(throwable: Throwable, extraMsg: String?)
}
