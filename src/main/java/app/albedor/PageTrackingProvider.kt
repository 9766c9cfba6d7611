/*
 * Supplies the current tracking info for one page.
 */
package app.albedor

interface PageTrackingProvider {
    fun getPageTrackingInfo(): PageTrackingInfo
}
