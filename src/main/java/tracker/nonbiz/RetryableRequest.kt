/*
 * Base class giving requests a retry counter that @Transient keeps out of Gson's JSON.
 */
package tracker.nonbiz

open class RetryableRequest {
    @Transient
    var retryCount: Int = 0
}
