/*
 * Builds, only when invoked, a log message that shows the given originStatus, which may be null.
 */
package com.dalveren.foody.driver.user

internal class ConvertStatusMessage(val originStatus: Int?) :
    () -> String {

    override fun invoke(): String {
        return "convertStatus() >>> originStatus is : $originStatus"
    }
}
