/*
 * Read-only view of page ids and the activity stack that crash and performance reports can query.
 */
package app.albedor

import android.app.Activity

interface PageInfoProvider {
    fun getPageIdFor(activity: Activity?): String
    fun getPageId(): String // 当前页面id
    fun getFromPage(): String // 前一个页面id
    fun getToPage(): String // 下一个页面id
    fun getPageNames(): String // 页面栈dump信息
    fun getStackDump(): String // 页面栈信息，含activity哈希
    fun getTopActivityHash(): Int // 栈顶activity.hashCode()值
    /**
     * Null when the activity has no page record.
     */
    fun isTransparent(activity: Activity): Boolean?
}
