package com.dalveren.foody.driver.im.business.network.error

/**
 * A chat image that could not be uploaded.
 */
class UploadException(message: String) : Exception(message)
