package app.dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import appstate.AppContextHolder;
import com.dalveren.foody.driver.id.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The share sheet: its three actions reach the listener, and the sheet closes only when asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareDialogTest {

    @Test
    public void eachActionReachesTheListenerAndDismissCloses() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog sheet = new ShareDialog(screen);
        List<String> heard = new ArrayList<>();
        sheet.setListener(new ShareDialog.ShareListener() {
            @Override public void onPrimaryClick(Dialog dialog) { heard.add("primary"); }
            @Override public void onSecondaryClick(Dialog dialog) { heard.add("secondary"); }
            @Override public void onOptionClick(Dialog dialog, boolean isSystem) { heard.add("option " + isSystem); }
        });
        sheet.showDialog(screen);
        assertTrue(sheet.dialog.isShowing());

        TextView primary = sheet.dialog.findViewById(R.id.textPrimary);
        assertEquals("Share", primary.getText().toString());
        primary.performClick();
        sheet.dialog.findViewById(R.id.textSecondary).performClick();
        sheet.dialog.findViewById(R.id.textOption).performClick();
        assertEquals(List.of("primary", "secondary", "option false"), heard);
        assertTrue(sheet.dialog.isShowing());

        sheet.dismissDialog(screen);
        assertFalse(sheet.dialog.isShowing());
    }
}
