/*
 * A single shared supplier that returns one fixed check-in error log line each time it is invoked.
 */
package com.dalveren.foody.driver.user

private object CheckInErrorHitLog : kotlin.Function0<String> {

  override fun invoke(): String =
      "onCheckInError() >>> hit spec err code[1220075] while check-in, try to update driver status"
}
