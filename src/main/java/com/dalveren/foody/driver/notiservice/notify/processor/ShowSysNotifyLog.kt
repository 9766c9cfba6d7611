/*
 * Function object that builds, when invoked, the log text for showing a chat system notification.
 */
package com.dalveren.foody.driver.notiservice.notify.processor

class ShowSysNotifyLog(private val uniqueId: Long) : () -> String {
    override fun invoke(): String {
        return "Show sys notification for chat message. uniqueId: $uniqueId"
    }
}
