/*
 * Lazily supplies a fixed log message marking the start of the hot-update path copy.
 */
package com.dalveren.foody.driver.global.init.tasks

private object CopyFromHotUpdatePathStart : Function0<String> {
  override fun invoke(): String = "copyFromHotUpdatePath->start"
}
