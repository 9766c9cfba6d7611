/*
 * Log message for a failed ContentResolver delete, appending the throwable's text on a new line.
 */
package com.dalveren.foody.driver.gallery

class DeleteFromDatabaseErrorLog(private val t: Throwable) : () -> String {

    override fun invoke(): String {
        return "deleteFromDatabase() >>> exception while delete from ContentResolver:\n$t"
    }
}
