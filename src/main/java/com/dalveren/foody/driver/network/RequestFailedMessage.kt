/*
 * Function object that returns a log line with the error's message, printed as null when absent.
 */
package com.dalveren.foody.driver.network

internal class RequestFailedMessage(
  private val error: Throwable
) : () -> String by ({ "request() >>> failed with ${error.message}" });
