package apm

import android.app.Application
import android.content.Context
import appstate.ProcessUtil2
import com.dalveren.foody.driver.luban.LubanApmsManager

/**
 * Starts the monitoring SDK in a process other than the main one (the main process starts it
 * from the Application through LubanApmsManager). Only the first call in a process starts it.
 */
object ApmInitializer {
    @Volatile
    private var initialized = false

    @JvmStatic
    fun initialize(context: Context) {
        if (ProcessUtil2.isMainProcess(context)) {
            return
        }
        val app = context.applicationContext as? Application ?: return
        synchronized(this) {
            if (initialized) {
                return
            }
            initialized = true
        }
        LubanApmsManager.attachBaseContext(app.baseContext, app)
        LubanApmsManager.onApplicationCreate(app)
    }
}
