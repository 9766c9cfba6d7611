package renreren.sdk.core

import android.util.Log

/** The RenreRen SDK's log: its steps go to the log under one tag. */
object RenrerenLog {
    private const val TAG = "RenreRenSdk"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
