/*
 * Mode is fixed once, at object init: 2 when toggle03 is on, otherwise 1.
 */
package app.nativecrash

import apm.config.ApmSwitches

object NativeCrashModeProvider {
    val mode = if (ApmSwitches.toggle03) {
        2
    } else {
        1
    }
}
