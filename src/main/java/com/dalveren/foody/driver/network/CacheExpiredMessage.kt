/*
 * Function object that returns the log line reporting an expired cache, with both ages.
 */
package com.dalveren.foody.driver.network

internal class CacheExpiredMessage(
  private val maxAge: Long,
  private val cacheAgeSeconds: Long
) : () -> String by ({
  "getCache() >>> maxAge: $maxAge, cacheAge: $cacheAgeSeconds, expired!"
})
