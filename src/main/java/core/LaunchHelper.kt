package core

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/** Starts the SDK's screens from a caller that is an activity or a fragment. */
object LaunchHelper {

    @JvmStatic
    fun <T> activityOf(caller: T): Activity? = when (caller) {
        is Activity -> caller
        is Fragment -> caller.activity
        else -> null
    }

    @JvmStatic
    fun <T> startWith(caller: T, intent: Intent) {
        when (caller) {
            is Fragment -> caller.startActivity(intent)
            is Activity -> caller.startActivity(intent)
            else -> throw IllegalArgumentException("not an activity or fragment: $caller")
        }
    }
}
