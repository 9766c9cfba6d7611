/*
 * Builds the message text naming the periodic work, only when invoked.
 */
package com.dalveren.foody.driver.workmanager

internal class ScheduleUniquePeriodicWorkMessage(private val workName: String) : () -> String {
    override fun invoke(): String {
        return "scheduleUniquePeriodicWork: $workName"
    }
}
