/*
 * Supplies a fixed debug message string each time it is invoked.
 */
package com.dalveren.foody.driver.test

internal object LaunchPendingMessage : () -> String {

    override fun invoke(): String {
        return "startActivity btn_launch_pending"
    }

}
