/*
 * Lazily supplies a log message giving the boolean result of the hot-update path copy.
 */
package com.dalveren.foody.driver.global.init.tasks

private class CopyFromHotUpdatePathCopyResult(
  private val copyResult: Boolean,
) : Function0<String> {
  override fun invoke(): String = "copyFromHotUpdatePath->copyResult:${copyResult}"
}
