/*
 * A task that joins the property, the lifecycle hooks and SuspendTask; its default run only
 * reports a monitor start for the event type named by the property.
 */
package app.task2

import app.dispatch2.SuspendTask
import com.dalveren.luban.common.model.MonitorEventType
import com.dalveren.luban.common.observer.ApmMonitorEventObserver

interface MonitoredTask : TaskPropertyHolder, LifecycleHooks, SuspendTask {
    override suspend fun run() {
        ApmMonitorEventObserver.onMonitorStart(MonitorEventType.fromName(property.name))
    }
}
