/*
 * Captures page identifiers from a PageInfoProvider at construction for Gson serialization; toPage
 * and pageId both come from getPageId.
 */
package app.ralrirel

import app.albedor.PageInfoProvider
import app.albedor.PageTrackingInitializer
import com.google.gson.annotations.SerializedName

class PageInfo(pageUtil: PageInfoProvider = PageTrackingInitializer.getPageProvider()) {
    @SerializedName("fromPage")
    val fromPage: String = pageUtil.getFromPage()

    @SerializedName("toPage")
    private val toPage: String = pageUtil.getPageId()

    @SerializedName("pageId")
    val pageId: String? = pageUtil.getPageId()
}
