/*
 * Delayed startup task, given the value 3000, that registers the global login status listener.
 */
package app.init.tasks

import com.dalveren.foody.driver.user.GlobalLoginStatusListener
import app.startup.graph.DelayedInitTask

internal object LoginStateObserverInitTask :
    DelayedInitTask("LoginStateObserverInitTask", 3000) {

    override fun run() {
        GlobalLoginStatusListener.instance.registerLoginStatusListener()
    }

}
