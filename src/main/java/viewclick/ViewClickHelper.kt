package viewclick

import android.os.SystemClock
import android.view.View

/** Click listeners that ignore a second click within INTERVAL_MS of the last one taken. */
class ViewClickHelper private constructor(private val view: View) {
    private var last = 0L

    fun setOnClickListener(listener: (View) -> Unit) {
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= INTERVAL_MS) {
                last = now
                listener(it)
            }
        }
    }

    companion object {
        const val INTERVAL_MS = 800L

        @JvmStatic
        fun of(view: View) = ViewClickHelper(view)
    }
}
