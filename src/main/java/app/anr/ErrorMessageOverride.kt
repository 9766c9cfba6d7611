package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import appstate.AppContextHolder

/** The system's own ANR message for this process (its error state), used instead of the SDK's text. */
object ErrorMessageOverride {

    fun getMessage(): String {
        val am = AppContextHolder.appContext?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val state = try {
            am?.processesInErrorState?.firstOrNull {
                it.pid == Process.myPid() && it.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
            }
        } catch (e: Throwable) {
            null
        }
        return state?.shortMsg ?: "ANR"
    }
}
