/*
 * Function object that returns the fixed log line reporting a cache hit.
 */
package com.dalveren.foody.driver.network

internal object CacheHitMessage : () -> String by { "getCache() >>> cache hit!" }
