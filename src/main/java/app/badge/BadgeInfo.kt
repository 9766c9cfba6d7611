/*
 * Mutable badge value: a count, default zero, and a status, default NORMAL.
 */
package app.badge

import com.dalveren.android.badge.BadgeStatus

data class BadgeInfo(
    var count: Int = 0,
    var status: BadgeStatus = BadgeStatus.NORMAL
)
