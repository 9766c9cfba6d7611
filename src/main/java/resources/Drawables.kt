package resources

/**
 * Icons the code names without an R import.
 */
object Drawables {
    /** InitManager's debug notification. */
    val SMALL_ICON = android.R.drawable.stat_notify_sync
}
