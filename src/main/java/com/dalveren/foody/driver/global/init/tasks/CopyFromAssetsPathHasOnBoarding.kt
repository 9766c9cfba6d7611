/*
 * Lazily supplies a log message saying whether onboarding content was found during the assets-path
 * copy.
 */
package com.dalveren.foody.driver.global.init.tasks

private class CopyFromAssetsPathHasOnBoarding(
  private val hasOnBoarding: Boolean,
) : Function0<String> {
  override fun invoke(): String = "copyFromAssetsPath->hasOnBoarding:${hasOnBoarding}"
}
