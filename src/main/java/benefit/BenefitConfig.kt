package benefit

import android.content.Context
import com.dalveren.luban.base.logger.LLog

/** Debug-build tracking sessions of the monitoring portal, one start time per tag. */
class BenefitConfig private constructor() {
    private val startTimes = HashMap<String, Long>()

    fun startTracking(context: Context?, tag: String) {
        if (context == null) return
        startTimes[tag] = System.currentTimeMillis()
        LLog.i("BenefitConfig", "start tracking $tag in ${context.packageName}")
    }

    companion object {
        private val instance by lazy { BenefitConfig() }

        @JvmStatic
        fun get(): BenefitConfig = instance
    }
}
