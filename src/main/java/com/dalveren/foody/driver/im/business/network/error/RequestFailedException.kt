package com.dalveren.foody.driver.im.business.network.error

/**
 * A response with an unsuccessful HTTP status.
 */
class RequestFailedException(val code: Int) : Exception("request failed, http code: $code")
