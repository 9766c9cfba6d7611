/*
 * Exception that carries a server error message together with its numeric code.
 */
package com.dalveren.foody.driver.im.business.network.error

class ServerException(msg: String, val code: Int) : Exception(msg)
