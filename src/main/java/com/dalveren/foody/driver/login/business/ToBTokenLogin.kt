/*
 * Publishes new device conditions that pair the current global push token with the given
 * token-login flag, replacing the previous value.
 */
package com.dalveren.foody.driver.login.business

import com.dalveren.foody.driver.global.GlobalConfig

internal fun setToBTokenLogin(tobTokenLogin: Boolean) {
    LoginServiceHelper.deviceConditionsLiveData.value =
        LoginServiceHelper.DeviceConditions(
            GlobalConfig.instance.pushToken,
            tobTokenLogin
        )
}
