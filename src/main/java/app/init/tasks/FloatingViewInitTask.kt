/*
 * Startup task, registered under the name FloatingViewManagerInitTask, that makes the floating
 * view manager register its lifecycle callbacks.
 */
package app.init.tasks

import com.dalveren.foody.driver.floatingview.FloatingViewManager
import app.startup.graph.BaseTask

internal class FloatingViewInitTask : BaseTask("FloatingViewManagerInitTask") {

    override fun run() {
        FloatingViewManager.instance.registerLifecycleCallbacks()
    }

}
