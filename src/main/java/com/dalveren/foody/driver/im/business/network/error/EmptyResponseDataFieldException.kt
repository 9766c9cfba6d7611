package com.dalveren.foody.driver.im.business.network.error

/**
 * A successful response whose data field was missing.
 */
class EmptyResponseDataFieldException : Exception("response data field is empty.")
