/*
 * Decides whether an activity's page is on the configured blacklist; activities without page
 * tracking, or pages with no config or blacklist loaded yet, are never excluded.
 */
@file:JvmName("PageLoadingUtils")

package pageloading

import android.app.Activity
import app.albedor.PageTrackingHolder
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo

fun isExcludedPage(activity: Activity): Boolean {
    if (activity !is PageTrackingHolder) {
        return false
    }
    val pageName = activity.getPageTracking().getPageTrackingInfo().pageId
    val pageBlackList = PageLoadingInfo.ccmsConfig?.pageBlackList
    if (pageBlackList != null) {
        return pageBlackList.contains(pageName)
    }
    return false
}
