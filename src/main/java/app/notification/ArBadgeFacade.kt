/*
 * Routes badge count, badge lookup and show, hide and clear calls for action IDs straight to
 * ArBadgeManager, keeping no state of its own.
 */
package app.notification

import com.dalveren.foody.driver.ar.ArBadgeManager

import app.action.data.SimpleActionEntity

object ArBadgeFacade {

    fun prepare() {
    }

    fun getBadgeCount(): Int {
        return ArBadgeManager.getBadgeCount()
    }

    fun hasBadge(actionId: String): Boolean {
        return ArBadgeManager.hasBadge(actionId)
    }

    fun updateBadgeList(idList: List<SimpleActionEntity>) {
    }

    /**
     * The spread passes the varargs on as they are, so zero IDs reach the manager as an empty
     * array.
     */
    fun showBadges(vararg actionIds: String) {
        ArBadgeManager.showBadges(*actionIds)
    }

    fun hideBadges(vararg actionIds: String) {
        ArBadgeManager.hideBadges(*actionIds)
    }

    fun clearBadges() {
        ArBadgeManager.clearBadges()
    }
}
