/*
 * Supplies a constant log line saying a device-kicked event arrived while not logged in.
 */
package com.dalveren.foody.driver.login.business

internal object DeviceKickedNotLoggedInMessage : () -> String {
    override fun invoke(): String {
        return "onDeviceBeenKicked() >>> not in login state"
    }
}
