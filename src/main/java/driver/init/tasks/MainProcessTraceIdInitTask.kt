/*
 * Startup-graph task that, when run, asks TraceIdUtils for the main process trace id.
 */
package driver.init.tasks

import com.dalveren.foody.driver.global.init.tasks.traceId.TraceIdUtils
import app.startup.graph.BaseTask

class MainProcessTraceIdInitTask : BaseTask("MainProcessTraceIdInitTask") {
    override fun run() {
        TraceIdUtils.generateTraceIdForMainProcess()
    }
}
