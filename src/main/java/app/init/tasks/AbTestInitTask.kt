/*
 * Startup task whose run initializes the A/B testing manager.
 */
package app.init.tasks

import com.dalveren.foody.driver.abtest.abt.AbTestManager
import app.startup.graph.BaseTask

internal class AbTestInitTask : BaseTask() {

    override fun run() {
        AbTestManager.initialize()
    }

}
