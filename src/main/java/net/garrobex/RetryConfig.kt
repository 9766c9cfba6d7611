/*
 * Global retry settings; retryCount and timeout can be changed at runtime.
 */
package net.garrobex

/**
 * Retry configuration class
 */
class RetryConfig {
	companion object {

		val initialDelay = 0
		var retryCount = 1
		var timeout = 3
		const val backoffFactor = 2
	}
}
