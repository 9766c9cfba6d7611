/*
 * Forwards performance data to a tracker log in the background. Null data is dropped. The data is
 * queued only when the strategy stored under key 3 exists and is enabled. ReportTask runs on the
 * data service executor and logs any exception instead of passing it on.
 */
package app.netmonitor

import app.metrics.PerformanceUserAction
import com.dalveren.monitor.network.model.PerformanceData
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategy
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.Logger

class PerformanceReporter: PerformanceListener {

    override fun report(data: PerformanceData?) {
        if (data == null) {
            return
        }
        val strategy = EventTypeStrategyManager.dic[3] as EventTypeStrategy?
        if (strategy?.enable == true) {
            ExecutorsManager.dataService
                .execute(ReportTask(data))
        }
    }

    class ReportTask(private val data: PerformanceData): Runnable {

        override fun run() {
            try {
                PerformanceUserAction(data).syncLog()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
