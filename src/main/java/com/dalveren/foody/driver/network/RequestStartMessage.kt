/*
 * Function object that returns the fixed log line marking a request's start.
 */
package com.dalveren.foody.driver.network

internal object RequestStartMessage : () -> String by { "request() >>> start" }
