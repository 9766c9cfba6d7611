/*
 * Lazily supplies a log message naming the web source and target paths of a hot-update copy, so
 * the string is built only when invoked.
 */
package com.dalveren.foody.driver.global.init.tasks

private class CopyFromHotUpdatePathPaths(
  private val webSourcePath: String,
  private val targetPath: String,
) : Function0<String> {
  override fun invoke(): String =
      "copyFromHotUpdatePath->webSourcePath:${webSourcePath} targetPath:${targetPath}"
}
