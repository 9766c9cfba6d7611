/*
 * Supplies a constant log line saying a kicked device gets a logout dialog.
 */
package com.dalveren.foody.driver.login.business

internal object DeviceKickedShowDialogMessage : () -> String {
    override fun invoke(): String {
        return "on device been kicked, show logout dialog."
    }
}
