/*
 * Runs a self-rescheduling heartbeat on CoreServer's scheduler. scheduleNext starts the chain
 * after 5 seconds. Each HeartbeatTask run sends a heartbeat while connected and then schedules
 * itself again after intervalSeconds, unless the chain has been stopped. cancelScheduled sets the
 * stop flag and cancels the pending run.
 */
package heartbeat

import com.dalveren.app.network.CoreServer
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Periodically sends a heartbeat while the [CoreServer] is connected.
 */
object HeartbeatScheduler {
	var intervalSeconds = 30L

	var scheduledTask: Future<*>? = null

	@Volatile
	private var stopped = false

	/**
	 * An interval of zero or less disables scheduling.
	 */
	val isEnabled: Boolean
		get() = intervalSeconds > 0

	fun sendHeartbeat() {
		if (CoreServer.isConnected()) {
			CoreServer.getConnectionManager().getActiveConnection()?.sendHeartbeat()
		}
	}

	@Synchronized
	fun scheduleNext() {
		if (!isEnabled) return
		stopped = false
		scheduledTask = CoreServer
			.getScheduler()
			.schedule(HeartbeatTask(), 5L, TimeUnit.SECONDS)
	}

	@Synchronized
	fun cancelScheduled() {
		stopped = true
		scheduledTask?.takeIf { !it.isCancelled && !it.isDone }?.cancel(true)
	}

	class HeartbeatTask : Runnable {
		override fun run() {
			// If the connection is down, nothing is rescheduled, and the chain ends until
			// scheduleNext is called again.
			if (CoreServer.isConnected()) {
				CoreServer.getConnectionManager().getActiveConnection()?.sendHeartbeat()
				// Uses the same monitor as the synchronized methods, so a cancel cannot slip
				// between the stop check and the reschedule.
				synchronized(HeartbeatScheduler) {
					if (!stopped) {
						scheduledTask = CoreServer
							.getScheduler()
							.schedule(this, intervalSeconds, TimeUnit.SECONDS)
					}
				}
			}
		}
	}
}
