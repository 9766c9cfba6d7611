/*
 * Exception with a message and a separate integer code that the message text leaves out.
 */
package com.dalveren.foody.driver.global.exceptions

class NetworkException(msg: String, val code: Int) : Exception(msg)
