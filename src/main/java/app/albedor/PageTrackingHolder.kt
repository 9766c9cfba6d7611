/*
 * Implemented by activities that supply their own page tracking info.
 */
package app.albedor

interface PageTrackingHolder {
    fun getPageTracking(): PageTrackingProvider
}
