/*
 * Lazily supplies a fixed log message saying the assets-path copy succeeded.
 */
package com.dalveren.foody.driver.global.init.tasks

private object CopyFromAssetsPathCopyResult : Function0<String> {
  override fun invoke(): String = "copyFromAssetsPath->copyResult:true"
}
