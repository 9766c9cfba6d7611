/*
 * Lists delayed startup tasks in a fixed order; one entry is a shared object and the others are
 * new instances.
 */
package app.plugins

import app.init.tasks.BadgeInitTask
import app.init.tasks.GpsDetectorInitTask
import app.init.tasks.LoginStateObserverInitTask
import app.init.tasks.SecuritySdkInitTask
import app.startup.graph.DelayedInitTask

object ServiceRegistry {
    val services: List<DelayedInitTask> = listOf(
        LoginStateObserverInitTask,
        BadgeInitTask(),
        SecuritySdkInitTask(),
        GpsDetectorInitTask()
    )
}
