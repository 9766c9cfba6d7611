/*
 * Startup-graph task that, when run, asks TraceIdUtils for a sub-process trace id.
 */
package driver.init.tasks

import com.dalveren.foody.driver.global.init.tasks.traceId.TraceIdUtils
import app.startup.graph.BaseTask

class SubProcessTraceIdInitTask : BaseTask("SubProcessTraceIdInitTask") {
    override fun run() {
        TraceIdUtils.generateTraceIdForSubProcess()
    }
}
