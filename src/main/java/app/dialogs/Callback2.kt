package app.dialogs

/** Told once a piece of work (a text change, a dialog step) has completed. */
interface Callback2 {
    fun onComplete()
}
