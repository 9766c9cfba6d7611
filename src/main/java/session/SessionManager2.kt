/*
 * Holds the current session and replaces it on request. startNewSession creates a random UUID and
 * stores it in AppUtils.appVersionTag. In the main process it also saves the UUID under
 * main_process_session_id in apm_sg, the entry SessionIdProvider reads. It then builds a session
 * with that id, a start timestamp and fresh event counts before publishing it.
 */
package session

import appstate.AppContextHolder
import breadcrumb.formatTimestamp
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.common.ProcessInfoUtils
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.app.AppUtils
import java.util.Date
import java.util.UUID

object SessionManager2 {
    @JvmField
    var currentSession: PortalInfo.Session? = null

    // Marks the current session's events as unhandled before handing it out
    fun getCurrentSession(): PortalInfo.Session? {
        currentSession?.events?.unhandled = 1
        currentSession?.events?.handled = 0
        return currentSession
    }

    fun startNewSession() {
        val newSession = PortalInfo.Session()
        val sessionId = UUID.randomUUID().toString()
        AppUtils.appVersionTag = sessionId
        try {
            if (ProcessInfoUtils.isMainProcess()) {
                // Mode 0 is Context.MODE_PRIVATE, which matches the mode SessionIdProvider uses to
                // open the same file.
                val sp = if (AppContextHolder.appContext != null) SafelySpManager.getSafelySp("apm_sg", 0) else null
                sp?.edit()?.putString("main_process_session_id", AppUtils.appVersionTag)?.apply()
                LLog.debug("Session", "New sessionID reset in main process")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // This reads back appVersionTag, which at this point holds the UUID generated above.
        newSession.id = AppUtils.appVersionTag
        newSession.startedAt = Date().formatTimestamp()
        newSession.events = PortalInfo.SessionEvents()
        currentSession = newSession
        LLog.logObject("Session", newSession, "start a new session:")
    }
}
