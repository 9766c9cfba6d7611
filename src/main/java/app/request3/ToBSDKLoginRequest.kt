package app.request3

import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * Login request holding the activity through a weak reference.
 */
data class ToBSDKLoginRequest(val weakActivity: WeakReference<FragmentActivity>)
