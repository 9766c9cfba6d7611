/*
 * Sets a request's retry count in place and returns the same object for chaining.
 */
package tracker.nonbiz

fun <T: RetryableRequest> T.withRetryCount(retryCount: Int): T {
    return apply { this.retryCount = retryCount }
}
