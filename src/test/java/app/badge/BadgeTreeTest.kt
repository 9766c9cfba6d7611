package app.badge

import android.app.Application
import android.os.Looper
import com.dalveren.android.badge.BadgeStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A badge folder merges its items as they change: counts add up, the strongest status wins, and an
 * item taken out no longer counts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BadgeTreeTest {

    @Test
    fun aFolderMergesItsItemsAndForgetsOneTakenOut() {
        val folder = BadgeManager2()
        val orders = BadgeItem()
        val wallet = BadgeItem()
        folder.addBadgeItem(orders)
        folder.addBadgeItem(wallet)

        orders.liveData.postValue(BadgeInfo(2, BadgeStatus.NEW))
        wallet.liveData.postValue(BadgeInfo(3, BadgeStatus.WARN))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(BadgeInfo(5, BadgeStatus.WARN), folder.data)

        folder.removeBadgeItem(wallet)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(BadgeInfo(2, BadgeStatus.NEW), folder.data)
    }
}
