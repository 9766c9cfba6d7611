/*
 * Swaps the push token in the stored device conditions and keeps the existing tobTokenLogin. If no
 * conditions are stored yet, it returns without change. A null token is stored as it is.
 */
package com.dalveren.foody.driver.login.business

internal suspend fun updateDevicePushToken(pushToken: String?) {
    val deviceConditions = LoginServiceHelper.deviceConditionsLiveData.value ?: return
    val tokenLogin = deviceConditions.tobTokenLogin
    LoginServiceHelper.deviceConditionsLiveData.value =
            LoginServiceHelper.DeviceConditions(pushToken = pushToken, tobTokenLogin = tokenLogin)
}
