/*
 * Page id and transparency reported by a page's tracking provider.
 */
package app.albedor

data class PageTrackingInfo(
    val pageId: String,
    val isTransparent: Boolean
)
