package app.request3

import android.app.Activity
import java.lang.ref.WeakReference
import tob.acc.DataListener

/**
 * Profile request holding the activity through a weak reference.
 */
data class ToBSDKProfileRequest(val weakActivity: WeakReference<Activity>, val eventListener: DataListener? = null)
