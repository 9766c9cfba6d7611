package com.dalveren.foody.driver.im.business.network.error

/**
 * A successful response that carried no body.
 */
class EmptyResponseBodyException : Exception("response body is empty.")
