package com.dalveren.foody.driver.login.business

internal suspend fun updateDevicePushToken(pushToken: String?) {
    // Does nothing while device conditions are unset. Otherwise it replaces them and keeps the
    // existing tob token.
    val deviceConditions = LoginServiceHelper.deviceConditions.value ?: return
    val tokenLogin = deviceConditions.tobTokenLogin
    LoginServiceHelper.deviceConditions.value =
            LoginServiceHelper.DeviceConditions(pushToken = pushToken, token = tokenLogin)
}
