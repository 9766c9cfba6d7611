package exception

import com.dalveren.monitor.network.model.ExceptionSubtypeEnum
import network.exception.ExceptionReporter

/** Wraps a tracker step so that an exception it throws is reported under the step's subtype. */
object ExceptionSafeRunner {
    fun wrap(block: () -> Unit, subType: ExceptionSubtypeEnum): Runnable = Runnable {
        try {
            block()
        } catch (e: Exception) {
            ExceptionReporter.report(e, subType)
        }
    }
}
