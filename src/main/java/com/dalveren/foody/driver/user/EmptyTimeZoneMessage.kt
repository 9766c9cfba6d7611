/*
 * Lazily builds a log line reporting an empty zone id and naming the default zone's id.
 */
package com.dalveren.foody.driver.user

import java.util.TimeZone

private class EmptyTimeZoneMessage(private val defaultZone: TimeZone) : () -> String {
    override fun invoke(): String = "empty userTimeZoneId, get default ${defaultZone.id}"
}
