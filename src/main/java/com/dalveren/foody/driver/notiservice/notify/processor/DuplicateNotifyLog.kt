/*
 * Function object that builds, when invoked, the log text for an already-shown notification's
 * uniqueId.
 */
package com.dalveren.foody.driver.notiservice.notify.processor

class DuplicateNotifyLog(private val uniqueId: Long) : () -> String {
    override fun invoke(): String {
        return "Has already show notification for message. uniqueId: $uniqueId. Ignore!"
    }
}
