/*
 * Refreshes the driver status by calling UserManager.getUserStatus and ignores any result it
 * gives.
 */
package com.dalveren.foody.driver.user

private suspend fun tryUpdateDriverStatus() {
  UserManager.getUserStatus()
}
