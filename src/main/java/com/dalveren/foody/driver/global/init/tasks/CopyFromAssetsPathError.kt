/*
 * Lazily supplies a copy-failure log message built from the throwable's message, which may be
 * null.
 */
package com.dalveren.foody.driver.global.init.tasks

private class CopyFromAssetsPathError(
  private val e: Throwable,
) : Function0<String> {
  override fun invoke(): String = "copyFromAssetsPath error:${e.message}"
}
