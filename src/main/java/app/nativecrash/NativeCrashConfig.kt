/*
 * Native crash switches: signal handling, dump, symbolication and report read toggle53 on each
 * access, legacy mode reads toggle06, and the timeout is fixed at 4000 ms.
 */
package app.nativecrash

import apm.config.ApmSwitches

object NativeCrashConfig {
    val isSignalHandlingEnabled: Boolean
        get() = ApmSwitches.toggle53
    val isDumpEnabled: Boolean
        get() = ApmSwitches.toggle53
    val isSymbolicationEnabled: Boolean
        get() = ApmSwitches.toggle53
    val timeoutMillis: Long = 4_000L
    val isReportEnabled: Boolean
        get() = ApmSwitches.toggle53
    val isLegacyModeEnabled: Boolean
        get() = ApmSwitches.toggle06
}
