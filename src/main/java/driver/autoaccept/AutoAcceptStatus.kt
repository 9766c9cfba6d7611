/*
 * Maps an auto-accept DTO to AutoAcceptStatus: a schedule, when present, decides the result, and
 * otherwise the top-level enable flag does.
 */
package driver.autoaccept

import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus.DISABLED
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus.OFF
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus.ON
import driver.detail.AutoAcceptStatusDTO

fun AutoAcceptStatusDTO.toAutoAcceptStatus(): AutoAcceptStatus {
    // With a schedule, scheduleStatus 0 uses the schedule's own autoAcceptEnable (1 gives ON); any
    // other status gives DISABLED, whatever the flags say.
    autoAcceptSchedule?.let {
        if (it.scheduleStatus == 0) {
            return if (it.autoAcceptEnable == 1) ON else OFF
        }
        return DISABLED
    }
    return if (autoAcceptEnable == 1) ON else OFF
}
