/*
 * Reads the main-process session id from the apm_sg preferences. It returns an empty string when
 * there is no app context, no preferences object, or no stored id.
 */
package session

import android.content.Context
import com.dalveren.foody.common.framework.sp.SafelySpManager
import appstate.AppContextHolder

object SessionIdProvider {
    fun getMainProcessSessionId(): String {
        val sp = if(AppContextHolder.appContext != null) SafelySpManager.getSafelySp(
            "apm_sg", Context.MODE_PRIVATE
        ) else null

        return sp?.getString("main_process_session_id", "") ?: ""
    }
}
