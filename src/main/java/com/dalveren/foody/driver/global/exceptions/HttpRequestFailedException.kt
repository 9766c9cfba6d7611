/*
 * Exception carrying an HTTP status code and message, both written into its text.
 */
package com.dalveren.foody.driver.global.exceptions

class HttpRequestFailedException(val code: Int, val msg: String) : Exception("request failed: code=$code, msg=$msg")
