/*
 * Starts DorveRexManager, then initializes the IDorroVik service, if one is loaded, with a new
 * AppDorveRexProvider; debug builds also register a broadcast receiver for a test intent action.
 */
package app.init.tasks

import android.content.IntentFilter
import appstate.AppContextHolder
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.foody.driver.dorrovik.helper.DorveRexManager
import com.dalveren.foody.driver.test.dorrovik.DorroVikDebugReceiver
import app.startup.graph.BaseTask
import dorverex.AppDorveRexProvider
import app.services.SpearServiceLoader

class DorroVikInitTask : BaseTask("DorroVikInitTask") {

    override fun run() {
        DorveRexManager.instance.initialize()
        // Safe call: when no IDorroVik implementation is loaded, nothing is initialized and no
        // error is raised.
        SpearServiceLoader.getService(IDorroVik::class.java)?.init(AppDorveRexProvider())
        if (AppContextHolder.isDebug) {
            val filter = IntentFilter("com.dalveren.foody.dialog.test")
            AppContextHolder.context.applicationContext.registerReceiver(
                DorroVikDebugReceiver(),
                filter
            )
        }
    }

}
