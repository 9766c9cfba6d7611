/*
 * Builds, from a captured throwable, the same message text that safelyMap logs.
 */
package com.dalveren.android.base.common.gson

internal class SafelyMapError(
  private val t: Throwable,
) : () -> String {

  override fun invoke(): String {
      return "[safelyMap] error: ${t.message}"
  }
}
