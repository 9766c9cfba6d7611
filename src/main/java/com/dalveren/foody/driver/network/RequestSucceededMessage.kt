/*
 * Function object that returns the fixed log line for a successful request and cache update.
 */
package com.dalveren.foody.driver.network

internal object RequestSucceededMessage : () -> String by { "request() >>> succeed, updated cache" }
