package progressview

import android.content.Context

/** A progress overlay the app shows over the page while JS waits for work to finish. */
interface ProgressView {
    fun show(progressData: ProgressData?)

    fun hide()

    /** Builds the overlay for a page's context. */
    fun interface Factory {
        fun init(context: Context): ProgressView
    }
}

/** What the overlay shows: its text. */
data class ProgressData(val content: String?)
