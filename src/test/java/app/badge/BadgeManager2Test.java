package app.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalveren.android.badge.BadgeStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A badge folder (the home badge over the drawer avatar, setting and notification badges) shows
 * the sum of its items' counts and the strongest status, and forgets an item once it is removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BadgeManager2Test {

    @Test
    public void folderMergesItsItemsAndDropsRemovedOnes() {
        BadgeManager2 folder = new BadgeManager2();
        BadgeItem avatar = new BadgeItem();
        BadgeItem setting = new BadgeItem();
        avatar.getLiveData().setValue(new BadgeInfo(2, BadgeStatus.NEW));
        setting.getLiveData().setValue(new BadgeInfo(1, BadgeStatus.WARN));

        folder.addBadgeItem(avatar);
        folder.addBadgeItem(setting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new BadgeInfo(3, BadgeStatus.WARN), folder.getData());

        // a later change of one item re-merges the folder
        avatar.getLiveData().setValue(new BadgeInfo(0, BadgeStatus.NORMAL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new BadgeInfo(1, BadgeStatus.WARN), folder.getData());

        folder.removeBadgeItem(setting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new BadgeInfo(0, BadgeStatus.NORMAL), folder.getData());
    }
}
