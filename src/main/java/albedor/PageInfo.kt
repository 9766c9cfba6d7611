/*
 * Carries one page record linking its event and page type to the previous ones, with mutable
 * timing, parameter and URL fields.
 */
package albedor

data class PageInfo(
    val eventId: String,
    val lastEventId: String,
    var pageType: String,
    val lastPageType: String,
    var paramString: String?   = null,
    var mappedPageType: String? = null,
    var startTime: Long        = 0L,
    var stayTime: Long         = 0L,
    var url: String?           = null
)
