package renreren.sdk.core

import android.app.Activity
import androidx.fragment.app.Fragment

/** The activity behind a caller of the SDK: the activity itself, or a fragment's activity. */
fun <T : Any> T.resolveActivity(): Activity? = when (this) {
    is Activity -> this
    is Fragment -> activity
    else -> null
}
