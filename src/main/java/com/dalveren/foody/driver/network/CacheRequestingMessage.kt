/*
 * Function object that returns the fixed log line for a pending cache request.
 */
package com.dalveren.foody.driver.network

internal object CacheRequestingMessage : () -> String by { "getCache() >>> requesting...wait for resp" }
