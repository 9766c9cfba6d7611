/*
 * Named startup task that initializes the shared AppsFlyer utility instance when run.
 */
package app.init.tasks

import com.dalveren.foody.driver.appsflyer.AppsflyerUtils
import app.startup.graph.BaseTask

internal class AppsFlyerInitTask : BaseTask("AppsFlyerInitTask") {

    override fun run() {
        AppsflyerUtils.instance.init()
    }
}
