package com.dalveren.foody.driver.global.exceptions

/**
 * Returned instead of sending a request while the device has no network.
 */
class NoNetworkException : Exception("no network")
