package app.listener

/**
 * Told when something is switched on or off (e.g. the device's location state).
 */
interface ToggleListener {
    fun setEnabled(enable: Boolean)
}
