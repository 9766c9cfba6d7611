/*
 * Lazily supplies a log message giving the boolean result of the hot-update path delete step.
 */
package com.dalveren.foody.driver.global.init.tasks

private class CopyFromHotUpdatePathDeleteResult(
  private val deleteResult: Boolean,
) : Function0<String> {
  override fun invoke(): String = "copyFromHotUpdatePath->deleteResult:${deleteResult}"
}
