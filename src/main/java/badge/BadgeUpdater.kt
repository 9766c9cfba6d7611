/*
 * Passes the same three badges from the BadgeManager object to the inherited addBadgeItem in
 * updateBadges and to removeBadgeItem in resetBadges.
 */
package badge

import app.badge.BadgeManager2
import com.dalveren.foody.driver.badge.BadgeManager

class BadgeUpdater : BadgeManager2() {

    fun updateBadges() {
        val manager = BadgeManager
        addBadgeItem(manager.notificationBadge)
        addBadgeItem(manager.settingBadge)
        addBadgeItem(manager.drawerAvatarBadge)
    }


    /**
     * Mirrors updateBadges, so a badge added there should also be removed here.
     */
    fun resetBadges() {
        val manager = BadgeManager
        removeBadgeItem(manager.notificationBadge)
        removeBadgeItem(manager.settingBadge)
        removeBadgeItem(manager.drawerAvatarBadge)
    }
}
