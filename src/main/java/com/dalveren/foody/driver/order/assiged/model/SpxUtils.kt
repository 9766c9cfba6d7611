/*
 * Tells whether weight and dimensions are hidden, which happens only in country "my" for service
 * types 2, 3 or 4.
 */
package com.dalveren.foody.driver.order.assiged.model

import com.dalveren.foody.driver.global.GlobalConfig
import app.logging2.LogManager

object SpxUtils {

    private const val TAG = "SPXSingleAssignPushProtocol"

    fun isNeedToHideWeightAndDimension(serviceType: Int?): Boolean {
        if (GlobalConfig.country == "my") {
            if (serviceType == 2 || serviceType == 3 || serviceType == 4) {
                LogManager.logDebug(TAG) { "skip weight in my" }
                return true
            }
        }
        return false
    }
}
