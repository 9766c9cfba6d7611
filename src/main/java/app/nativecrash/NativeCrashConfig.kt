package app.nativecrash

import apm.config.ApmSwitches

object NativeCrashConfig {
    /**
     * Signal handling, dump, symbolication and reporting all read toggle 53, so they switch
     * together.
     */
    val signalHandlingEnabled: Boolean
        get() = ApmSwitches.toggle53
    val dumpEnabled: Boolean
        get() = ApmSwitches.toggle53
    val symbolicationEnabled: Boolean
        get() = ApmSwitches.toggle53
    val timeoutMillis: Long = 4_000L
    val reportEnabled: Boolean
        get() = ApmSwitches.toggle53
    val legacyModeEnabled: Boolean
        get() = ApmSwitches.toggle06
}
