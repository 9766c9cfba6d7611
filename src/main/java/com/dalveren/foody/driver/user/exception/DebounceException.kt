/*
 * An exception whose optional message defaults to null and is handed to Exception.
 */
package com.dalveren.foody.driver.user.exception

class DebounceException(val msg: String? = null) : Exception(msg)
