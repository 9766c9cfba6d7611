/*
 * Delayed startup task, built with the value 3100, that starts the badge manager observing login.
 */
package app.init.tasks

import com.dalveren.foody.driver.badge.BadgeManager
import app.startup.graph.DelayedInitTask

internal class BadgeInitTask : DelayedInitTask("BadgeInitTask", 3100) {

    override fun run() {
        BadgeManager.instance.observeLogin()
    }

}
