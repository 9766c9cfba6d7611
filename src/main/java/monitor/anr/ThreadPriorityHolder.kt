/*
 * Fixes the priority once at class load: 1 when anrInChildThreadOn is set, otherwise 3.
 */
package monitor.anr

import apm.config.ApmSwitches

object ThreadPriorityHolder {
    val threadPriority: Int = if (ApmSwitches.anrInChildThreadOn) 1 else 3
}
