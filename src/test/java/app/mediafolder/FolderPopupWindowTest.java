package app.mediafolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mediamodel.MediaFolder;
import mediamodel.MediaItem;

/** The album's folder popup: its rows, and a tap on another folder picks it and closes the popup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FolderPopupWindowTest {

    private static MediaFolder folder(String name, int items) {
        MediaFolder folder = new MediaFolder();
        folder.setName(name);
        for (int i = 0; i < items; i++) {
            folder.getItems().add(new MediaItem("/sdcard/" + name + "/" + i + ".jpg", 0, 1, "image/jpeg", 1, 1));
        }
        return folder;
    }

    @Test
    public void tappingAnotherFolderPicksItAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FolderPopupWindow popup = new FolderPopupWindow(activity);
        ArrayList<MediaFolder> folders = new ArrayList<>(List.of(folder("all", 3), folder("Camera", 2)));
        popup.setFolders(folders, "Recent");
        List<String> picked = new ArrayList<>();
        popup.setOnFolderSelectedListener((index, f) -> picked.add(index + " " + f.getName()));
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        popup.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        popup.recyclerView.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, popup.recyclerView.getChildCount());
        assertEquals("Recent (3)", ((TextView) popup.recyclerView.getChildAt(0)).getText().toString());
        popup.recyclerView.getChildAt(0).performClick();
        assertTrue(picked.isEmpty());
        assertFalse(popup.isShowing());

        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        popup.recyclerView.getChildAt(1).performClick();
        assertEquals(List.of("1 Camera"), picked);
        assertEquals(1, popup.selectedIndex);
        assertFalse(popup.isShowing());
    }
}
