package com.dalveren.foody.driver.im.business.network.error

/**
 * Wraps a failure that is not a server error, keeping it as the cause.
 */
class UnknownException(cause: Throwable) : Exception(cause.message, cause)
