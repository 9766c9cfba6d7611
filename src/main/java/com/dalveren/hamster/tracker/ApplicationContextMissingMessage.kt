/*
 * Function object that returns a fixed message about a null application context.
 */
package com.dalveren.hamster.tracker

private object ApplicationContextMissingMessage : () -> String {
  override fun invoke(): String {
    return "context.applicationContext is null, maybe you should call init after application created"
  }
}
