/*
 * Lazily builds the log text used when no action DAO is available.
 */
package com.dalveren.foody.driver.ar.data

internal object NotificationDaoFailureMessage : () -> String {
    override fun invoke() = "onNotificationReceived() >>> fail to get dao"
}
