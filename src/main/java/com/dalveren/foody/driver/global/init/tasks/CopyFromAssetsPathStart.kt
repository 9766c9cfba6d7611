/*
 * Lazily supplies a fixed log message marking the start of the assets-path copy.
 */
package com.dalveren.foody.driver.global.init.tasks

private object CopyFromAssetsPathStart : Function0<String> {
  override fun invoke(): String = "copyFromAssetsPath->start"
}
