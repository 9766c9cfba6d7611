/*
 * Ends the process once the app has stayed in the background for a configured time. Each stopped
 * activity posts a delayed kill message to a main-looper handler, and each started activity
 * cancels any pending one. The kill therefore fires only if no activity starts within the delay,
 * and killBackgroundApp checks foreground state again when it fires. registerForeground hands this
 * listener to AppForegroundMgr.
 */
package app.tellevia

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process.killProcess
import android.os.Process.myPid
import app.config4.MonitorConfig
import app.lifecycle.ActivityListener
import com.dalveren.luban.common.foreground.AppForegroundMgr
import com.dalveren.luban.common.utils.app.AppUtils

internal object ForegroundKiller : ActivityListener {

    class KillHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            // Messages with any other what value are ignored.
            if (msg.what == MSG_KILL) killBackgroundApp()
        }
    }

    /**
     * Because the handler uses the main looper, the delayed kill check runs on the UI thread.
     */
    private val handler = KillHandler(Looper.getMainLooper())

    fun killBackgroundApp() {
        val isForeground = AppForegroundMgr.isImportanceForeground
        // An unknown (null) process importance counts as background. The app must also have no
        // started activity.
        if ((isForeground == null || !isForeground) &&
            !AppForegroundMgr.isForeground
        ) {
            AppUtils.getRuntimeInfo()?.aptLog(false, "Protector will kill bg APP!")
            System.exit(0)
            killProcess(myPid())
        }
    }

    /**
     * Removing MSG_KILL cancels every kill that was scheduled by earlier stops.
     */
    override fun onActivityStarted2(activityName: String) {
        handler.removeMessages(MSG_KILL)
    }

    fun registerForeground() {
        AppForegroundMgr.register(this)
    }

    // Schedules the kill after the configured number of seconds; durations under 10 disable it
    override fun onActivityStopped2(activityName: String) {
        val config = MonitorConfig.crashProtectConfig
        val duration = config.killBgDuration
        if (duration < 10) return
        val msg = handler.obtainMessage()
        msg.what = MSG_KILL
        // For example, a killBgDuration of 30 delivers the message 30,000 ms later.
        handler.sendMessageDelayed(msg, duration * 1000)
    }

    private const val MSG_KILL = 1
}
