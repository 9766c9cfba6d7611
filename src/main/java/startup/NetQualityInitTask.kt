/*
 * Startup task that initializes NetQualityManager with the application; it throws
 * ClassCastException if the held context is not an Application.
 */
package startup

import android.app.Application
import appstate.AppContextHolder
import com.dalveren.apm.netquality.NetQualityManager
import app.startup.graph.BaseTask

class NetQualityInitTask : BaseTask("NetQualityInitTask") {
    override fun run() {
        val application = AppContextHolder.getContext() as Application
        NetQualityManager.init(application)
    }
}
