/*
 * Supplies a constant log line saying a kicked device is logged out directly while the app is in
 * the background.
 */
package com.dalveren.foody.driver.login.business

internal object DeviceKickedLogoutDirectlyMessage : () -> String {
    override fun invoke(): String {
        return "on device been kicked, logout directly when app is in background."
    }
}
