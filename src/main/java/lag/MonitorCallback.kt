package lag

import com.dalveren.luban.module.looper.business.monitor.IdleHandlerMonitor
import com.dalveren.luban.module.looper.business.monitor.MessageMonitor
import com.dalveren.luban.module.looper.business.monitor.TouchEventMonitor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The looper monitors' stack callback: hands each caught stack to the registered lag listeners.
 * Long messages and touch lags (which are recorded as long messages too) arrive as fat-message lags.
 */
object MonitorCallback : MessageMonitor.MessageStackCallback, TouchEventMonitor.TouchStackCallback,
    IdleHandlerMonitor.IdleStackCallback {

    private val listeners = CopyOnWriteArrayList<LagEventListener>()

    fun register(listener: LagEventListener) {
        listeners.addIfAbsent(listener)
    }

    override fun onStackTrace(stackTrace: String) {
        listeners.forEach { it.onFatMsgLag(stackTrace) }
    }

    override fun onIdleStackTrace(stackTrace: String) {
        listeners.forEach { it.onIdleHandlerLag(stackTrace) }
    }
}
