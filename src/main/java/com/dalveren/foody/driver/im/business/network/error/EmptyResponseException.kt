package com.dalveren.foody.driver.im.business.network.error

/**
 * A request that got no response at all.
 */
class EmptyResponseException : Exception("response is empty.")
