/*
 * Base for badge handlers: it keeps the BadgeItem it is bound to, and subclasses build and clear
 * badge info.
 */
package app.badge

abstract class BadgeHandler {
    private lateinit var badgeItem: BadgeItem

    fun setBadgeItem(badgeItem: BadgeItem) {
        this.badgeItem = badgeItem
    }

    abstract fun clearBadge(badgeClearInfo: Any?)

    /**
     * 1、获取当前方式
     *
     *
     * 2、获取相关数据
     */
    abstract fun buildInfo(): Any?
}
