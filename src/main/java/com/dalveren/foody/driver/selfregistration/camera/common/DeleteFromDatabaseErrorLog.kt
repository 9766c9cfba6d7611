/*
 * Builds a deleteFromDatabase message with the throwable's string form on a new line.
 */
package com.dalveren.foody.driver.selfregistration.camera.common

class DeleteFromDatabaseErrorLog(
    private val t: Throwable,
) : () -> String {
    override fun invoke(): String = "deleteFromDatabase() >>> exception while delete from ContentResolver:\n$t"
}
