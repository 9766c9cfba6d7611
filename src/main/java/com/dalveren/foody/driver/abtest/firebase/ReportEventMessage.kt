/*
 * Wraps an event name as a lazily built log message prefixed with "[report]".
 */
package com.dalveren.foody.driver.abtest.firebase

internal class ReportEventMessage(private val event: String) : Function0<String> {
    override fun invoke(): String {
        return "[report] $event"
    }
}
