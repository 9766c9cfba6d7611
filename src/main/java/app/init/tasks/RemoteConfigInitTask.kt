/*
 * Simple startup task that initializes the Firebase remote config manager when the task graph runs
 * it.
 */
package app.init.tasks

import com.dalveren.foody.driver.abtest.firebase.config.FirebaseConfigManager
import app.startup.graph.SimpleInitTask

internal object RemoteConfigInitTask : SimpleInitTask("RemoteConfigInitTask") {

    override fun run() {
        FirebaseConfigManager.instance.init()
    }
}
