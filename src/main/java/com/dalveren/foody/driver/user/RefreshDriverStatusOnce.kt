/*
 * Awaits a single UserManager.getUserStatus() call and ignores whatever it returns.
 */
package com.dalveren.foody.driver.user

private suspend fun refreshDriverStatusOnce() {
    UserManager.getUserStatus()
}
