/*
 * Wraps an activity as a function that only returns the text "setup(activity)".
 */
package com.dalveren.foody.driver.global

import android.app.Activity

private class KeepActivityScreenOnSetup(private val activity: Activity) : () -> String {
    override fun invoke(): String {
        return "setup($activity)"
    }
}
