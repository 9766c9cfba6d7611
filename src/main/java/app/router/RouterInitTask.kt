/*
 * Startup task that configures the router service and then initializes it. It does nothing when no
 * service is loaded.
 */
package app.router

import android.app.Application
import app.services.SpearServiceLoader
import app.startup.graph.BaseTask
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.global.init.tasks.router.RouterLogger
import java.util.concurrent.ThreadPoolExecutor

class RouterInitTask : BaseTask() {
    override fun run() {
        SpearServiceLoader.getService(IRouterService::class.java)?.let {
            it.setLogger(RouterLogger())
            // Router logging and debug mode are turned on only in debug builds.
            if (AppContextHolder.isDebug()) {
                it.openLog()
                it.openDebug()
            }
            // The executor is handed over only when the API dispatcher's executor is a
            // ThreadPoolExecutor. In the inner lambda below, it means the router service.
            HandlerDispatchers.getApiDispatcher().executorService.let {
                (it as? ThreadPoolExecutor)
            }?.let { executor ->
                it.setExecutor(executor)
            }
            // init runs last, after the logger and executor are set.
            it.init(AppContextHolder.getContext().applicationContext as Application)
        }
    }
}
