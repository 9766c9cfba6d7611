package com.dalveren.foody.driver.ar

/**
 * Keeps the ids of the actions that show an unread badge; the badge count is the unread count.
 * Safe to call from any thread.
 */
object ArBadgeManager {

    private val badgeIds = LinkedHashSet<String>()

    fun getBadgeCount(): Int = synchronized(badgeIds) { badgeIds.size }

    fun hasBadge(actionId: String): Boolean = synchronized(badgeIds) { actionId in badgeIds }

    fun showBadges(vararg actionIds: String) {
        synchronized(badgeIds) { badgeIds.addAll(actionIds) }
    }

    fun hideBadges(vararg actionIds: String) {
        synchronized(badgeIds) { badgeIds.removeAll(actionIds.toSet()) }
    }

    fun clearBadges() {
        synchronized(badgeIds) { badgeIds.clear() }
    }
}
