package reporting

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList
import reporter.ErrorReporter2

/**
 * The app's non-fatal error hub: every report goes to the reporters added at start (the
 * Application adds its own), and to the log.
 */
object ErrorReporter {

    private val reporters = CopyOnWriteArrayList<ErrorReporter2>()

    @JvmStatic
    val instance: ErrorReporter
        get() = this

    @JvmStatic
    fun addReporter(reporter: ErrorReporter2) {
        reporters.addIfAbsent(reporter)
    }

    @JvmStatic
    @JvmOverloads
    fun report(throwable: Throwable, extraMessage: String? = null) {
        Log.w("ErrorReporter", extraMessage.orEmpty(), throwable)
        reporters.forEach { it.reportNonFatal(throwable, extraMessage) }
    }

    @JvmStatic
    @JvmOverloads
    fun reportException(throwable: Throwable, extraMessage: String? = null) = report(throwable, extraMessage)

    @JvmStatic
    fun reportError(throwable: Throwable) = report(throwable)

    @JvmStatic
    fun e(throwable: Throwable) = report(throwable)
}
