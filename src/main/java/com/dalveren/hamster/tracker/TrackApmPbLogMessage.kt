/*
 * Function object that returns a fixed log message for a provider apm pb request.
 */
package com.dalveren.hamster.tracker

private object TrackApmPbLogMessage : () -> String {
  override fun invoke(): String {
    return "provider request track apm pb event"
  }
}
