/*
 * Holds the global monitoring flags. The background and network switches read ApmSwitches on every
 * access, while CPU, memory, ANR and thread all follow the single perf switch. The remaining flags
 * are plain mutable values that default to true.
 */
package app.tellevia

import apm.config.ApmSwitches

internal object MonitorConfig {

    var isMonitorEnabled = true

    val isBgMonitorEnabled: Boolean
        get() = ApmSwitches.isBgMonitorOn

    val isNetworkEnabled: Boolean
        get() = ApmSwitches.isNetworkMonitorOn

    val isCpuEnabled: Boolean
        get() = ApmSwitches.isPerfMonitorOn

    val isMemoryEnabled: Boolean
        get() = ApmSwitches.isPerfMonitorOn

    val isAnrEnabled: Boolean
        get() = ApmSwitches.isPerfMonitorOn

    val isThreadEnabled: Boolean
        get() = ApmSwitches.isPerfMonitorOn

    var isReportEnabled = true

    var isDetectEnabled = true

    var isFrontCheckEnabled = true

    var isTaskEnabled = true

    var isStackCheckEnabled = true

    /**
     * 1000 * 4 gives a timeout of 4,000 ms.
     */
    val timeoutMillis: Long = 1000 * 4
}
