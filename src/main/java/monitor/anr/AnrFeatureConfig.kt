package monitor.anr

import apm.config.ApmSwitches

/**
 * ANR 监控特性配置
 */
object AnrFeatureConfig {
    val instance get() = this

    /** ANR 总开关 */
    val isAnrEnabled: Boolean
        get() = ApmSwitches.anrOn

    /** 是否启用 Trace 采集 */
    val isTraceEnabled: Boolean
        get() = ApmSwitches.toggle08

    /** native 堆栈采集总开关 */
    val isNativeEnabled: Boolean
        get() = ApmSwitches.toggle05

    /**
     * Selects AnrTask2 over AnrTask in AnrTaskModule.getTask. The switch is re-read on every
     * access.
     */
    val isAnrTask2Enabled: Boolean
        get() = ApmSwitches.toggle06

    val isStackSampleEnabled: Boolean
        get() = ApmSwitches.toggle07

    /** Whether an ANR also dumps the main looper's message queue (through the looper monitor). */
    val isMessageQueueDumpEnabled: Boolean
        get() = ApmSwitches.isLooperMonitorOn

    /**
     * Fixed at 4000 ms; unlike the toggles above, it is not read from ApmSwitches.
     */
    val timeoutMillis: Long = 4000

    @JvmField
    var anrDetectEnabled: Boolean = true

    // 启用 native 堆栈采集
    @JvmField
    var nativeDumpEnabled: Boolean = true

    // 启动 ANR 任务二
    @JvmField
    var anrTask2Enabled: Boolean = true

    // 启动堆栈采样
    @JvmField
    var stackSampleEnabled: Boolean = true
}
