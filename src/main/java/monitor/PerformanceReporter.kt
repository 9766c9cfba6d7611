/*
 * Reads the BI config once, on first use of the object, to set a reporting switch and a sample
 * rate. While the switch is off, both report calls return early. Null or empty input is ignored.
 */
package monitor

import app.config.holder.ConfigHolder
import com.dalveren.monitor.network.model.PerformanceData
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.model.UserActionV3

object PerformanceReporter {

    var sampleRate: Int
    private var enabled: Boolean

    init {
        enabled = true
        val config = ConfigHolder.getInstance().appConfigManager.appConfig.biConfig
        enabled = config.isEnable
        // Clamps the configured rate so it is never negative: -5 becomes 0, while 30 stays 30.
        sampleRate = with(config.rnAppPerfSampleRate.toInt()) {
            if (this <= 0) {
                return@with 0
            }
            return@with this
        }
    }

    fun reportPerformance(data: PerformanceData?) {
        if (!enabled) return
        data ?: return
        TrackerFactory.getPerformance().report(data)
    }

    fun logUserAction(data: String?) {
        if (!enabled) return
        if (data.isNullOrEmpty()) return
        UserActionV3.create(data).log()
    }
}
